#!/usr/bin/env python3
# Writes every resource the game loads from the jar root into src/main/resources (run from the
# repo root: python3 tools/make_resources.py). All of them are plain placeholders:
#   l1               the string library, built from tools/texts.txt (format: see that file)
#   *.png            one-colour images at the sizes the drawing code uses
#   fontmid.bsprite, font5.bsprite   fonts whose glyphs are filled boxes
#   referee.bsprite, cupe.bsprite    sprites made of filled boxes
#   kit.png, pal.dat a 28x76 indexed kit image and 50 one-colour palettes for HudImage
#   f.mid            16 silent MIDI files back to back, one per sound slice
import os, struct, zlib

OUT = 'src/main/resources'

# ---- PNG: name -> (width, height, RGB colour) ----
GREY = 0x606060
PNGS = {
    'logo1': (100, 50, 0xC8C8C8), 'splash': (132, 176, 0x1E5A1E),
    'footballtrivia': (112, 32, 0xF0C020), 'gl': (48, 16, 0xFFFFFF),
    'banda_menu_splash': (132, 15, 0x102810), 'arws_menu_splash': (18, 15, 0xF0C020),
    'answer_cell': (123, 101, 0x2A3A6A), 'quest_cell': (132, 44, 0x1A2A50),
    'clock': (20, 18, 0x808080), 'help_cell': (132, 24, 0x203040),
    'select_l': (8, 27, 0xFFD040), 'select_r': (8, 27, 0xFFD040),
    'select_l1': (8, 19, 0xFFD040), 'select_r1': (8, 19, 0xFFD040),
    'selection_arws_h': (16, 12, 0xFFD040),
    'coin_icon': (20, 20, 0xE0B000), 'coin_icon_dsbl': (20, 20, GREY),
    'coach_icon': (20, 16, 0x40A0E0), 'coach_icon_dsbl': (20, 16, GREY),
    'audience_icon': (24, 16, 0xE06040), 'audience_icon_dsbl': (24, 16, GREY),
    'arcade_icon': (20, 19, 0x40C040), 'arcade_icon_dsbl': (20, 19, GREY),
    'lock_icon': (8, 9, 0xA0A0A0), 'corr_fr': (132, 55, 0x5A6E9A),
    'corr_line': (122, 2, 0xFFFFFF),
    'corr_r': (104, 32, 0xC03030), 'corr_g': (104, 32, 0x30C030),
    'wrong_r': (110, 32, 0xC03030), 'wrong_g': (110, 32, 0x30C030),
    'timesup_r': (120, 36, 0xC03030), 'timesup_g': (120, 36, 0x30C030),
    'fans': (80, 40, 0x806040),
    'level_bars': (112, 21, 0x304878), 'level_bars_select': (112, 21, 0xF0C020),
    'turn_finals': (42, 44, 0x6080B0),
    'bkground_01': (132, 28, 0x10204A), 'bkground_02': (11, 129, 0x10204A),
    'bkground_03': (121, 129, 0x18305A), 'bkground_04_tile': (8, 19, 0x0C1838),
    'bkground_05': (124, 12, 0x10204A),
    'lose': (132, 176, 0x5A1E1E), 'winners': (132, 176, 0x806010), 'gool': (132, 176, 0x1E3C78),
    'desBkg': (132, 176, 0x284060), 'penalt': (320, 64, 0xD04040),
    'goalkeeper1': (120, 36, 0x2040D0),
}

def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))

def png(w, h, ctype, row, extra=b''):
    ihdr = struct.pack('>IIBBBBB', w, h, 8, ctype, 0, 0, 0)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', ihdr) + extra
            + chunk(b'IDAT', zlib.compress((b'\0' + row) * h, 9)) + chunk(b'IEND', b''))

def rgb(c):
    return bytes(((c >> 16) & 255, (c >> 8) & 255, c & 255))

# ---- kit.png + pal.dat (HudImage patches kit bytes 101-235 and the PLTE CRC at 869-872) ----
KIT_BLOCKS = 50
KIT_COLOURS = {0: 0xF0D000, 16: 0xF0F0F0, 30: 0xD02020, 32: 0x20A040, 49: 0x2050D0}

def kit_colour(k):
    return KIT_COLOURS.get(k, ((k * 97 + 40) % 256) << 16 | ((k * 57 + 80) % 256) << 8 | (k * 151 + 120) % 256)

def kit_and_pal():
    rest = bytes(3 * (256 - 45))                     # palette entries 45-255: black
    blocks = b''
    for k in range(KIT_BLOCKS):
        head = rgb(kit_colour(k)) * 45
        blocks += head + struct.pack('>I', zlib.crc32(b'PLTE' + head + rest))
    text = chunk(b'tEXt', b'Comment\0' + b'placeholder kit, palette from pal.dat'.ljust(40))
    kit = png(28, 76, 3, bytes(28), text + chunk(b'PLTE', blocks[:135] + rest))
    assert len(text) == 60 and kit[93:101] == b'\0\0\3\0PLTE' and len(kit) <= 20000
    return kit, blocks

# ---- .bsprite (SpriteImage.parse): frames are (w, h, anchorX, anchorY, palette index) ----
def bsprite(palette, frames):
    out = struct.pack('<HHBB', 1024, 0, 1, len(palette)) + struct.pack('<%dH' % len(palette), *palette)
    out += struct.pack('<h', len(frames)) + b''.join(struct.pack('<BBbb', *f[:4]) for f in frames)
    for w, h, ax, ay, idx in frames:                # 2 bits per pixel, one colour per frame
        assert w * h <= 8192
        n = (w * h + 3) // 4
        out += struct.pack('<h', n) + bytes([idx * 0x55]) * n
    out += struct.pack('<HH', 0, 0)                 # no sequences, no tables
    assert len(out) <= 23000
    return out

FONT_PAL = [0x0000, 0xF000, 0xFFFF, 0xFFFF]         # transparent, outline, fill, fill
def font(space, line, spacing, gw, gh):
    # frame 0 holds the metrics: space width, line height, letter spacing, y shift
    return bsprite(FONT_PAL, [(space, line, spacing, 0, 0)] + [(gw, gh, 0, 0, 2)] * 95)

# ---- f.mid: one silent SMF per slice; lengths are soundSizes in GameCanvas.java ----
SOUND_SIZES = [3606, 222, 1290, 80, 112, 545, 104, 353, 353, 854, 205, 205, 110, 525, 878, 1397]

def varlen(n):
    b = [n & 127]
    while n > 127:
        n >>= 7
        b.insert(0, (n & 127) | 128)
    return bytes(b)

def silent_midi(size):
    body = size - 22                                # MThd chunk 14 bytes, MTrk header 8
    for k in (1, 2, 3):                             # text event (delta 0, FF 01 len text), then end
        n = body - 7 - k
        if len(varlen(n)) == k:
            trk = b'\0\xff\x01' + varlen(n) + b' ' * n + b'\0\xff\x2f\0'
            smf = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(trk)) + trk
            assert len(smf) == size
            return smf

# ---- /l1 ----
COUNT, RECORDS, TEXT_START, BUFFER = 5534, 847, 11070, 77769
POOL_SIZES = [6, 9, 15, 10, 15, 9, 7, 5, 4, 6, 5, 4, 8, 3, 7, 5, 10, 4, 8, 4, 8, 10, 4, 10,
              15, 4, 15, 8, 4, 4, 4, 2, 2, 4, 4, 6, 10, 10, 4, 0, 0, 0, 0, 6, 12, 13, 5, 0]

def read_texts(path):
    ui, pools, questions, sec = {}, [], [], None
    for line in open(path, encoding='latin-1').read().splitlines():
        if not line.strip() or line.startswith('#'):
            continue
        if line.startswith('@'):
            sec = line[1:].strip()
        elif sec == 'ui':
            n, _, t = line.partition(' ')
            ui[int(n)] = t[1:-1] if len(t) > 1 and t[0] == t[-1] == '"' else t
        elif sec == 'pools':
            pools.append([] if line.strip() == '-' else line.split(';'))
        elif sec == 'questions':
            questions.append(line.split('|'))
    return ui, pools, questions

def check_answers(questions, pools):
    ids = {q[0]: q for q in questions}
    for q in questions:
        assert len(q) == 6 and q[0].isdigit() and all(q[1:]), q
        for a in q[2:]:
            if a.startswith('AC') and len(a) < 7:
                assert a[2:] in ids and ids[a[2:]][2] != q[2], a
            elif a[0] == 'A' and len(a) < 4 and a[1].isdigit():
                assert len(pools[int(a[1:]) - 1]) >= 4, a      # distinct entries for all slots
            elif a.startswith('rand'):
                lo, hi = a[5:].split('-')
                assert int(hi) > int(lo), a

def get_string(t, count, n):                        # GameCanvas.getString, arithmetic as in Java
    if n >= count:
        return 'DUMMY'
    v = n * 2
    s = t[v] + t[v + 1] * 256
    e = t[v + 2] + t[v + 3] * 256
    if v >= s and v != 0:
        s |= 0x10000
    if s > e:
        e |= 0x10000
    return t[TEXT_START + s:TEXT_START + e].decode('latin-1')

def library():
    ui, pools, questions = read_texts('tools/texts.txt')
    assert [len(p) for p in pools] == POOL_SIZES, [len(p) for p in pools]
    check_answers(questions, pools)
    s = [''] * COUNT
    for n, t in ui.items():
        assert 0 <= n < 144
        s[n] = t
    s[144:452] = [e for p in pools for e in p]
    for q in range(RECORDS):
        s[452 + 6 * q:458 + 6 * q] = questions[q % len(questions)]
    data = [x.encode('latin-1') for x in s]
    offs = [0]
    for d in data:
        offs.append(offs[-1] + len(d))
    assert offs[-1] <= 65535 and 2 * (COUNT + 1) <= TEXT_START
    table = struct.pack('<%dH' % (COUNT + 1), *offs)
    l1 = struct.pack('<H', COUNT) + table + bytes(TEXT_START - len(table)) + b''.join(data)
    assert len(l1) <= BUFFER
    t = (l1 + bytes(BUFFER - len(l1)))[2:]
    assert all(get_string(t, COUNT, n) == s[n] for n in range(COUNT)), 'getString round trip'
    return l1

def main():
    os.makedirs(OUT, exist_ok=True)
    files = {'%s.png' % n: png(w, h, 2, rgb(c) * w) for n, (w, h, c) in PNGS.items()}
    files['kit.png'], files['pal.dat'] = kit_and_pal()
    files['fontmid.bsprite'] = font(3, 8, 1, 3, 6)
    files['font5.bsprite'] = font(4, 11, 1, 5, 8)
    files['referee.bsprite'] = bsprite([0x0000, 0xF111], [(12, 40, 0, 0, 1)] + [(6, 6, 0, 0, 1)] * 14)
    files['cupe.bsprite'] = bsprite([0x0000, 0xFEC3], [(24, 26, 12, 24, 1)] * 3 + [(16, 18, 8, 16, 1)] * 3)
    files['f.mid'] = b''.join(silent_midi(n) for n in SOUND_SIZES)
    assert len(files['f.mid']) <= 20000
    files['l1'] = library()
    for name, data in sorted(files.items()):
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(data)
    print('wrote %d files to %s' % (len(files), OUT))

if __name__ == '__main__':
    main()
