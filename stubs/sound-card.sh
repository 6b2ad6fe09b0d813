#!/bin/sh
# Stand-in for the sound card (this machine has none): a PulseAudio server whose sink "card" is a
# null sink that plays in real time, and whose source "mic" (the microphone) reads raw 16 bit mono
# 44.1 kHz audio written into /tmp/mic.fifo. Java's default ALSA line goes to it (libasound2-plugins).
# What is played can be recorded with: parec -d card.monitor --raw
rm -f /tmp/mic.fifo # a file left there (written while no server ran) is not a pipe: the source would not load
pulseaudio --daemonize=yes --exit-idle-time=-1 -n \
	--load="module-native-protocol-unix" \
	--load="module-null-sink sink_name=card" \
	--load="module-pipe-source source_name=mic file=/tmp/mic.fifo format=s16le rate=44100 channels=1"
pactl set-default-sink card
pactl set-default-source mic
