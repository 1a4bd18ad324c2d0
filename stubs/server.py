#!/usr/bin/env python3
# Stand-in for the maker's web service used by the pump app in development and tests.
# Serves the catalogue data from data.json and the small files in files/ (both beside
# this script), on 127.0.0.1 only.
#
# Usage: python3 stubs/server.py [port] [--app-version V]
#   port defaults to 8585; 0 picks any free port. The bound port is printed on the
#   first stdout line. The server exits when its stdin reaches EOF.
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit, unquote

HERE = os.path.dirname(os.path.abspath(__file__))
FILES_DIR = os.path.join(HERE, "files")

with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

API_KEY = DATA["api_key"]
APP_VERSION = DATA["app_version"]

# endpoint -> (data key, form field, id key, file fields)
LISTS = {
    "/api/updateProductGroups": ("categories", "exist_product_groups", "id", ("icon",)),
    "/api/updateProductDetails": ("products", "exist_product_detail", "product_id", ("image", "catalog")),
    "/api/updateResellers": ("resellers", "exist_resellers", "id", ("map_image",)),
}


class Server(ThreadingHTTPServer):
    daemon_threads = True
    request_queue_size = 64


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "PumpStub/1.0"

    def log_message(self, fmt, *args):
        pass

    def _send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def _json(self, obj):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self._send(200, body, "application/json; charset=utf-8")

    def _error(self, code):
        self._send(code, (str(code) + "\n").encode("ascii"), "text/plain; charset=utf-8")

    def _base(self):
        return "http://127.0.0.1:%d/files/" % self.server.server_address[1]

    def _read_form(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length > 0 else b""
        return parse_qs(raw.decode("utf-8", "replace"), keep_blank_values=True)

    def _authorised(self):
        return self.headers.get("apikey") == API_KEY

    def do_GET(self):
        self._handle(post=False)

    def do_POST(self):
        self._handle(post=True)

    def _handle(self, post):
        form = self._read_form() if post else {}
        if not self._authorised():
            return self._error(403)
        path = urlsplit(self.path).path
        if post and path in LISTS:
            key, field, id_key, file_fields = LISTS[path]
            existing = set()
            for value in form.get(field, []):
                existing.update(p.strip() for p in value.split(",") if p.strip())
            base = self._base()
            rows = []
            for row in DATA[key]:
                if str(row[id_key]) in existing:
                    continue
                row = dict(row)
                for ff in file_fields:
                    row[ff] = base + row[ff]
                rows.append(row)
            return self._json(rows)
        if post and path == "/api/appUpdate":
            return self._json({"version": APP_VERSION, "url": self._base() + "pumpco.apk"})
        if not post and path.startswith("/files/"):
            return self._file(unquote(path[len("/files/"):]))
        return self._error(404)

    def _file(self, name):
        full = os.path.join(FILES_DIR, name)
        if "/" in name or not os.path.isfile(full):
            return self._error(404)
        with open(full, "rb") as f:
            body = f.read()
        ctype = "image/png" if name.lower().endswith(".png") else "application/octet-stream"
        self._send(200, body, ctype)


def main(argv):
    global APP_VERSION
    port = 8585
    args = list(argv)
    while args:
        a = args.pop(0)
        if a == "--app-version":
            if not args:
                sys.exit("--app-version needs a value")
            APP_VERSION = args.pop(0)
        else:
            port = int(a)
    server = Server(("127.0.0.1", port), Handler)
    sys.stdout.write("%d\n" % server.server_address[1])
    sys.stdout.flush()

    def watch_stdin():
        try:
            while sys.stdin.buffer.read(4096):
                pass
        except Exception:
            pass
        os._exit(0)

    threading.Thread(target=watch_stdin, daemon=True).start()
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    os._exit(0)


if __name__ == "__main__":
    main(sys.argv[1:])
