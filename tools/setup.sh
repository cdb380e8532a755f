#!/usr/bin/env bash
# One-time machine setup (root): Debian's aapt (v1), the API 29 framework-res.apk it links against,
# and unzip (tools/android-prepare.sh falls back to the JDK's `jar` without it, which is slower).
set -euo pipefail
if command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] && command -v unzip >/dev/null; then
  exit 0
fi
apt-get update
DEBIAN_FRONTEND=noninteractive apt-get install -y aapt android-framework-res unzip
