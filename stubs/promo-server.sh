#!/usr/bin/env bash
# Stand-in for the promo server behind Consts.promoURL (an ad service, not rebuilt here).
# Serves stubs/promo as static files on this machine: scrape/<app package> is the JSON
# reply (pakagenname, url, bit), game.png the blank placeholder image it names.
# A package with no file there gets 404, as from the real server.
exec python3 -m http.server 8765 --bind 127.0.0.1 --directory "$(dirname "$0")/promo"
