#!/usr/bin/env bash
# Stand-in for the promo server behind Consts.promoURL (an ad service, not rebuilt here).
# Serves stubs/promo on this machine: scrape/<app package> is the JSON reply, game.png
# the stand-in image it names; other packages get 404.
exec python3 -m http.server 8765 --bind 127.0.0.1 --directory "$(dirname "$0")/promo"
