#!/usr/bin/env python3
"""Stand-in for the remote image server that TestAnimator's URLs name (http://files.example/...).

A static file server on a loopback port that answers HTTP proxy requests, whose request line
carries the absolute URL: it serves the file found at the URL's path under stubs/files/, and 404
for anything else. The launcher's JVM reaches it through -Dhttp.proxyHost=127.0.0.1
-Dhttp.proxyPort=PORT. Usage: python3 stubs/image_server.py [PORT], 8765 by default.
"""
import functools
import http.server
import os
import sys
import urllib.parse


class Handler(http.server.SimpleHTTPRequestHandler):
    def translate_path(self, path):
        return super().translate_path(urllib.parse.urlsplit(path).path)

    def list_directory(self, path):
        self.send_error(404)


port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'files')
http.server.ThreadingHTTPServer(('127.0.0.1', port),
                                functools.partial(Handler, directory=root)).serve_forever()
