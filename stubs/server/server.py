"""Stand-in for the app's IPTV backend server, which can't be had here.

Start: python3 stubs/server/server.py [--port 8089] [--version 8]
Listens on 127.0.0.1 only; answers are lookups in data.json (next to this file).
Path, and the key its full URL goes under in the "Sam-IPTV" shared preferences:

  /register ......... (given by the native library; always refuses)
  /version.json ..... updateUrl (its "url" is /update.apk)
  /live/categories .. liveCatUrl        /vod/categories .. vodCatUrl
  /live/channels .... liveChUrl         /vod/movies ...... vodChUrl
  /epg .............. epgUrl            /vod/info ........ vodInfoUrl
  /series ........... seriesUrl         /series/info ..... serieInfoUrl
  /series/episodes .. serieEpisodesUrl

Token not checked; unknown id: []; unknown path: 404. Values starting with "/"
go out as http://127.0.0.1:PORT/..., missing fields as "". In data.json movie
502 has trailerUrl "", 503 has vodUrl "null"; series 301 has 2 seasons.
"""
import argparse
import json
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

DATA = json.loads(Path(__file__).with_name("data.json").read_text())

CAT = "catId catName catImg".split()
CHANNEL = "chId chName chImg chUrl".split()
EPG = "title start end".split()
MOVIE = "vodId vodName vodImg".split()
MOVIE_INFO = ("director plot cast rating releaseDate vodImg genre duration vodUrl"
              " trailerUrl movieImage1 movieImage2 movieImage3").split()
SERIE = "serieId serieName serieImg".split()
SERIE_INFO = "cast cover director genre rating releaseDate plot trailer".split()
EPISODE = "id container url image episode title".split()
APK = bytes(range(256)) * 16  # 4096 bytes, not a real package
BASE, VERSION = "", 8  # set in main()


def pick(obj, keys):
    out = {}
    for k in keys:
        v = obj.get(k, "")
        out[k] = BASE + v if isinstance(v, str) and v.startswith("/") else v
    return out


def find(items, key, value):
    return next((i for i in items if i[key] == value), {})


def answer(path, arg):
    live, vod, series = DATA["live"], DATA["vod"], DATA["series"]
    if path == "/register":
        return {"success": "0", "msg": "Invalid activation code"}
    if path == "/version.json":
        return {"version": VERSION, "url": BASE + "/update.apk"}
    if path == "/live/categories":
        return [pick(c, CAT) for c in live]
    if path == "/live/channels":
        cat = find(live, "catId", arg("catid"))
        return [pick(ch, CHANNEL) for ch in cat.get("channels", [])]
    if path == "/epg":
        ch = find([ch for c in live for ch in c["channels"]], "chId", arg("chid"))
        return [pick(e, EPG) for e in ch.get("epg", [])]
    if path == "/vod/categories":
        return [pick(c, CAT) for c in vod]
    if path == "/vod/movies":
        cat = find(vod, "catId", arg("catid"))
        return [pick(m, MOVIE) for m in cat.get("movies", [])]
    if path == "/vod/info":
        m = find([m for c in vod for m in c["movies"]], "vodId", arg("vodid"))
        return [pick(m, MOVIE_INFO)] if m else []
    if path == "/series":
        return [pick(s, SERIE) for s in series]
    s = find(series, "serieId", arg("serieid"))
    if path == "/series/info":  # one item; "saisons" is the number of seasons
        seasons = s.get("seasons", {})
        return [dict(pick(s, SERIE_INFO), saisons=str(len(seasons)),
                     episodesCount=sum(len(eps) for eps in seasons.values()))] if s else []
    if path == "/series/episodes":
        return [pick(e, EPISODE) for e in s.get("seasons", {}).get(arg("saisonnum"), [])]
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        query = parse_qs(url.query)
        if url.path == "/update.apk":
            return self.send(200, APK, "application/vnd.android.package-archive")
        body = answer(url.path, lambda name: query.get(name, [""])[0])
        if body is None:
            return self.send(404, b'{"error": "not found"}')
        self.send(200, json.dumps(body).encode())

    def send(self, status, data, ctype="application/json"):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


def main():
    global BASE, VERSION
    p = argparse.ArgumentParser()
    p.add_argument("--port", type=int, default=8089)
    p.add_argument("--version", type=int, default=8)
    a = p.parse_args()
    BASE, VERSION = "http://127.0.0.1:%d" % a.port, a.version
    ThreadingHTTPServer(("127.0.0.1", a.port), Handler).serve_forever()


if __name__ == "__main__":
    main()
