#!/usr/bin/env bash
# A plain stand-in for a DNEST drone nest, which is a device and is not rebuilt here.
# It logs in, then keeps the SDK's watchdog fed with a heartbeat every 10 s, prints what the SDK
# sends, answers each service command with SUCCESS, and publishes each line of standard input,
# written as "<topic suffix> <json>", to eldetix/dnest/<serial>/client/<suffix>.
# Usage: stubs/nest.sh [host] [port] [serial] [device name]   (needs mosquitto-clients)
HOST=${1:-127.0.0.1}
PORT=${2:-1883}
SERIAL=${3:-SN0001}
NAME=${4:-DNEST-1}
BASE="eldetix/dnest/$SERIAL"
STATE=$(mktemp -d)
cleanup() { trap - EXIT INT TERM; rm -rf "$STATE"; kill 0; }
trap cleanup EXIT INT TERM

pub() { mosquitto_pub -h "$HOST" -p "$PORT" -t "$BASE/client/$1" -m "$2"; }
num() { sed -n "s/.*\"$1\":\(-\{0,1\}[0-9]*\).*/\1/p" <<< "$2"; }

# what the SDK sends: print it, note replies, answer commands
mosquitto_sub -h "$HOST" -p "$PORT" -v -t "$BASE/server/#" | while read -r topic payload; do
  echo "<- ${topic##*/} $payload"
  case "${topic##*/}" in
    login_reply) touch "$STATE/online" "$STATE/joined" ;;
    heartbeat_reply) touch "$STATE/online" ;;
    service)
      code=$(num code "$payload")
      index=$(num index "$payload")
      params=""
      if [ "$code" = 162 ]; then
        echo "$(num value "$payload")" > "$STATE/param_$index"
        params=",\"params\":{\"index\":$index}"
      elif [ "$code" = 161 ]; then
        value=$(cat "$STATE/param_$index" 2>/dev/null || echo 0)
        params=",\"params\":{\"index\":$index,\"value\":$value}"
      fi
      reply="{\"direction\":\"up\",\"type\":\"service\",\"code\":$code,\"result\":2$params}"
      pub service_reply "$reply" && echo "-> service_reply $reply" ;;
  esac
done &

# log in until the SDK answers, then a heartbeat every 10 s; no answer to one means log in again
(
  sleep 1
  while true; do
    if [ -e "$STATE/online" ]; then
      rm -f "$STATE/online"
      pub heartbeat '{"direction":"up","type":"heartbeat","mode":0}'
      sleep 10
    else
      pub login "{\"device_name\":\"$NAME\",\"direction\":\"up\",\"type\":\"login\"}" && echo "-> login $NAME"
      sleep 2
    fi
  done
) &

# a nest posts once it has logged in
until [ -e "$STATE/joined" ]; do sleep 0.2; done
while read -r suffix json; do
  [ -n "$suffix" ] && pub "$suffix" "$json" && echo "-> $suffix $json"
done
wait
