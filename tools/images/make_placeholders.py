#!/usr/bin/env python3
"""Writes the placeholder images the GL code opens into src/main/assets/img/.

Each atlas gets one solid rectangle per region of its region table (read from the Kotlin
sources in app/sprites), in a colour taken from the region's name, with a darker border so that
neighbouring and overlapping regions stay apart; regions whose names mark a pressed / on / selected
state are drawn lighter than their plain counterparts. A region drawn as the face of a button
that has no label of its own carries a short word for what the button does (WORDS), in the DejaVu
Sans Bold copy of src/main/assets/font, dark on light colours and light on dark, scaled to fit. The
numeric font sheets get the glyphs (0-9, separators) drawn with a small block font in white, so
numbers are readable when tinted. PNGs are written with zlib + struct; the words need Pillow
(Debian python3-pil) for the font.
"""
import colorsys
import hashlib
import os
import re
import struct
import sys
import zlib

from PIL import Image as PilImage, ImageDraw, ImageFont

ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
SRC = os.path.join(ROOT, "src", "main", "java")
OUT = os.path.join(ROOT, "src", "main", "assets", "img")
FONT = os.path.join(ROOT, "src", "main", "assets", "font", "Roboto-Medium.ttf")


class Image:
    def __init__(self, w, h):
        self.w, self.h = w, h
        self.px = bytearray(w * h * 4)

    def rect(self, x0, y0, x1, y1, rgba):
        x0, x1 = max(0, min(x0, x1)), min(self.w, max(x0, x1))
        y0, y1 = max(0, min(y0, y1)), min(self.h, max(y0, y1))
        if x0 >= x1 or y0 >= y1:
            return
        row = bytes(rgba) * (x1 - x0)
        for y in range(y0, y1):
            i = (y * self.w + x0) * 4
            self.px[i:i + len(row)] = row

    def framed(self, x0, y0, x1, y1, rgba, border=2):
        dark = (rgba[0] // 2, rgba[1] // 2, rgba[2] // 2, 255)
        self.rect(x0, y0, x1, y1, dark)
        self.rect(min(x0, x1) + border, min(y0, y1) + border,
                  max(x0, x1) - border, max(y0, y1) - border, rgba)

    def word(self, x0, y0, x1, y1, text, rgba, border):
        x0, x1, y0, y1 = min(x0, x1) + border, max(x0, x1) - border, min(y0, y1) + border, max(y0, y1) - border
        w, h = x1 - x0, y1 - y0
        size, box = h, None
        while size > 4:
            font = ImageFont.truetype(FONT, size)
            box = ImageDraw.Draw(PilImage.new("L", (1, 1))).multiline_textbbox((0, 0), text, font=font, align="center")
            if box[2] - box[0] <= w - 4 and box[3] - box[1] <= h - 4:
                break
            size -= 1
        mask = PilImage.new("L", (w, h))
        ImageDraw.Draw(mask).multiline_text(((w - box[2] - box[0]) / 2, (h - box[3] - box[1]) / 2), text,
                                            fill=255, font=font, align="center")
        light = 0.299 * rgba[0] + 0.587 * rgba[1] + 0.114 * rgba[2] > 140
        ink = (20, 20, 20) if light else (250, 250, 250)
        for y in range(h):
            for x in range(w):
                a = mask.getpixel((x, y))
                if a:
                    i = ((y0 + y) * self.w + x0 + x) * 4
                    for c in range(3):
                        self.px[i + c] = (self.px[i + c] * (255 - a) + ink[c] * a) // 255

    def png(self, path):
        raw = bytearray()
        stride = self.w * 4
        for y in range(self.h):
            raw.append(0)
            raw += self.px[y * stride:(y + 1) * stride]

        def chunk(tag, data):
            c = tag + data
            return struct.pack(">I", len(data)) + c + struct.pack(">I", zlib.crc32(c) & 0xFFFFFFFF)

        data = b"\x89PNG\r\n\x1a\n"
        data += chunk(b"IHDR", struct.pack(">IIBBBBB", self.w, self.h, 8, 6, 0, 0, 0))
        data += chunk(b"IDAT", zlib.compress(bytes(raw), 9))
        data += chunk(b"IEND", b"")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as f:
            f.write(data)


LIGHT = re.compile(r"(pressed|_on\b|On$|selected|active|hover|[Hh]ighlight)", re.I)
NOT_PRESSED = re.compile(r"NotPressed|Off$|[Dd]isabled|[Ii]nactive")


def colour(name):
    h = int(hashlib.md5(name.encode()).hexdigest()[:8], 16)
    hue = (h % 360) / 360.0
    if NOT_PRESSED.search(name):
        light = 0.35
    elif LIGHT.search(name):
        light = 0.75
    else:
        light = 0.5 + ((h >> 9) % 3) * 0.05
    r, g, b = colorsys.hls_to_rgb(hue, light, 0.75)
    return (int(r * 255), int(g * 255), int(b * 255), 255)


TEX = re.compile(
    r"(?:val|var)\s+(\w+)\s*(?::\s*\w+\s*)?=\s*Texture2\(\s*(?:u\s*=\s*)?(-?\d+)\s*,\s*(?:v\s*=\s*)?(-?\d+)\s*,"
    r"\s*(?:w\s*=\s*)?(-?\d+)\s*,\s*(?:h\s*=\s*)?(-?\d+)\s*,\s*(?:atlasSize\s*=\s*)?(\d+)\s*\)")
ENUM = re.compile(r"\b([A-Z][A-Z0-9_]*)\(Texture2\((-?\d+),\s*(-?\d+),\s*(-?\d+),\s*(-?\d+),\s*(\d+)\)\)")


def regions(kt_file):
    text = open(os.path.join(SRC, "app", "sprites", kt_file), encoding="utf-8").read()
    found = [(m.group(1),) + tuple(int(g) for g in m.groups()[1:]) for m in TEX.finditer(text)]
    found += [(m.group(1),) + tuple(int(g) for g in m.groups()[1:]) for m in ENUM.finditer(text)]
    return found


# the word on each region drawn as a label-less button's face (found where the widgets draw them)
WORDS = dict(
    [(n, "Undo") for n in ("undo", "undoLeftHanded", "undoIcon", "undoIconMirrored")]
    + [(n, "Redo") for n in ("redo", "redoLeftHanded")]
    + [(n, "Pencil") for n in ("pending", "pendingActive", "noteIcon", "noteIconMirrored", "noteOnIcon",
                               "noteOnIconMirrored")]
    + [(n, "Lock") for n in ("numLockOff", "numLockOn")]
    + [(n, "Check") for n in ("checkMistake", "checkIcon", "checkIconMirrored")]
    + [(n, "Marker") for n in ("markerOff", "markerIcon")]
    + [(n, "Hint") for n in ("techniqueHint", "specialIcon", "specialIconAlternate")]
    + [(n, "Close") for n in ("closeIcon", "cross", "panelCornerIcon", "buttonFrame", "mainPanelTexture")]
    + [(n, "Back") for n in ("backIcon", "backIconRtl", "backButtonTexture")]
    + [(n, "Start") for n in ("jewelBody", "jewelBodyMirrored", "jewelShadow", "jewelShadowMirrored")]
    + [(n, "Pause") for n in ("rightButtonTexture", "pauseTexture")]
    + [(n, "Menu") for n in ("leftButtonTexture", "menuIcon")],
    erase="Erase", autoPencilMark="Auto", markerLevel1="Marker\n1", markerLevel2="Marker\n2", numPadIcon="1-9",
    noIcon="No", yesIcon="Yes", shareIcon="Share", settingIcon="Settings", nextIcon="Next", retryIcon="Retry",
    volumeHigh="Sound\nHigh", volumeMid="Sound\nMid", volumeLow="Sound\nLow", volumeZero="Mute")


def atlas(kt_file, out_name):
    regs = regions(kt_file)
    size = max(r[5] for r in regs)
    img = Image(size, size)
    # larger regions first, so smaller ones drawn over them stay visible
    for name, u, v, w, h, _ in sorted(regs, key=lambda r: -abs(r[3] * r[4])):
        border = max(1, min(abs(w), abs(h)) // 16)
        img.framed(u, v, u + w, v + h, colour(name), border=border)
        if name in WORDS:
            img.word(u, v, u + w, v + h, WORDS[name], colour(name), border)
    img.png(os.path.join(OUT, out_name))
    return len(regs), size


# 3x5 block glyphs for the numeric sheets: cell index -> rows
GLYPHS = {
    0: ["111", "101", "101", "101", "111"], 1: ["010", "110", "010", "010", "111"],
    2: ["111", "001", "111", "100", "111"], 3: ["111", "001", "111", "001", "111"],
    4: ["101", "101", "111", "001", "001"], 5: ["111", "100", "111", "001", "111"],
    6: ["111", "100", "111", "101", "111"], 7: ["111", "001", "010", "010", "010"],
    8: ["111", "101", "111", "101", "111"], 9: ["111", "101", "111", "001", "111"],
    10: ["000", "000", "000", "000", "010"],  # decimal point
    11: ["000", "000", "000", "010", "100"],  # digit group separator
    12: ["000", "010", "000", "010", "000"],  # time separator
    13: ["000", "000", "111", "000", "000"],  # minus
    14: ["000", "010", "111", "010", "000"],  # plus
    15: ["101", "001", "010", "100", "101"],  # percent
}


def numeric_sheet(out_name, tile, bold):
    img = Image(tile, tile)
    cell = tile // 4
    for index, rows in GLYPHS.items():
        cx, cy = (index % 4) * cell, (index // 4) * cell
        unit = cell // 7
        thick = unit + (unit // 2 if bold else 0)
        ox = cx + (cell - 3 * unit) // 2
        oy = cy + (cell - 5 * unit) // 2
        for ry, row in enumerate(rows):
            for rx, bit in enumerate(row):
                if bit == "1":
                    x, y = ox + rx * unit, oy + ry * unit
                    img.rect(x, y, x + thick, y + thick, (255, 255, 255, 255))
    img.png(os.path.join(OUT, out_name))


def ring(out_name, size, segments):
    img = Image(size, size)
    c = size / 2.0
    import math
    for y in range(size):
        for x in range(size):
            dx, dy = x + 0.5 - c, y + 0.5 - c
            d = math.hypot(dx, dy)
            if c * 0.6 <= d <= c * 0.95:
                seg = int(((math.atan2(dy, dx) + math.pi) / (2 * math.pi)) * segments) % segments
                a = 80 + 175 * seg // max(1, segments - 1)
                i = (y * size + x) * 4
                img.px[i:i + 4] = bytes((255, 255, 255, a))
    img.png(os.path.join(OUT, out_name))


def disc(out_name, size):
    img = Image(size, size)
    c = size / 2.0
    for y in range(size):
        for x in range(size):
            d = ((x + 0.5 - c) ** 2 + (y + 0.5 - c) ** 2) ** 0.5 / c
            if d <= 1.0:
                i = (y * size + x) * 4
                img.px[i:i + 4] = bytes((255, 255, 255, int(255 * (1.0 - d))))
    img.png(os.path.join(OUT, out_name))


def main():
    report = []
    for kt, png in (("PrimaryAtlas.kt", "common.png"), ("ParticleSheet.kt", "particles.png"),
                    ("TitleSheet.kt", "title.png"), ("SquareAtlas.kt", "board_base.png"),
                    ("SquareAtlasAlt.kt", "board_frame.png"), ("ButtonSheet.kt", "board_zigzag.png")):
        n, size = atlas(kt, png)
        report.append("%s: %d regions, %dx%d" % (png, n, size, size))
    for name, tile, bold in (("noto_sans.png", 512, False), ("noto_sans_bold.png", 512, True),
                             ("noto_sans_s.png", 256, False), ("num_amiri.png", 512, False),
                             ("num_amiri_bold.png", 512, True), ("num_amiri_s.png", 256, False)):
        numeric_sheet(name, tile, bold)
        report.append("%s: numeric sheet %dx%d" % (name, tile, tile))
    ring("loading_wheel.png", 128, 12)
    disc("effect.png", 128)
    report.append("loading_wheel.png, effect.png: 128x128")
    print("\n".join(report))


if __name__ == "__main__":
    sys.exit(main())
