"""Stand-in for the more-apps server apps.example: python3 stubs/more_apps_server.py 8080

GET /status/mainpage.php?is_active=N answers {"bridavio": [...]}, the apps of more_apps.json whose is_active is N;
GET /status/icons/NAME serves icons/NAME. Requests come through the JVM's proxy setting, in absolute form.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        icon = os.path.join(HERE, "icons", os.path.basename(url.path))
        if url.path == "/status/mainpage.php":
            active = parse_qs(url.query).get("is_active", [""])[0]
            with open(os.path.join(HERE, "more_apps.json")) as f:
                apps = [{key: app[key] for key in ("name", "image", "path")}
                        for app in json.load(f) if str(app["is_active"]) == active]
            self.answer("application/json", json.dumps({"bridavio": apps}).encode())
        elif url.path.startswith("/status/icons/") and os.path.isfile(icon):
            with open(icon, "rb") as f:
                self.answer("image/png", f.read())
        else:
            self.send_error(404)

    def answer(self, content_type, body):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler).serve_forever()
