#!/usr/bin/env python3
"""Makes the game's asset databases (python3 standard library only).

Writes into src/main/assets/sqlite/ (each database zipped as the only entry of its archive, as
AssetSQLiteOpenHelper expects):
  puzzleData.zip    puzzleData.db, tables pz_table (games) and tu_table (tutorials), user_version 1
  level000.zip ..   level00N.db, table game_level_data_table (GlDA ordinal id, GlDB number shown,
  level006.zip      GlDC time limit in ms), user_version 1118
  tutorialData.zip  tutorialData.db, table tutorial_data_table (one row per tutorial page), user_version 1118

Puzzles are diagonal sudokus: every digit once in each row, column, 3x3 box and both main diagonals.
Each puzzle is made from a random full grid by taking givens away while the rest can still be solved
by exclusion alone (the CRBE technique: a digit with one possible cell in a house, and the last empty
cell of a house), which also makes its solution unique; the uniqueness is checked again by a full
search. PzDC is the TechniqueTier code the levels ask for (-1..3); fewer givens means a higher code.

  python3 tools/puzzles/generate.py            write the assets
  python3 tools/puzzles/generate.py --strings  print the <string> lines of the tutorial pages
"""
import io
import os
import random
import sqlite3
import sys
import tempfile
import zipfile

SIZE = 9
CELLS = 81
KIND_DIAGONAL = 1  # BackgroundPattern.DIAGONAL.code

ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), "..", ".."))
OUT = os.path.join(ROOT, "src", "main", "assets", "sqlite")


def houses():
    result = []
    for r in range(SIZE):
        result.append([r * SIZE + c for c in range(SIZE)])
    for c in range(SIZE):
        result.append([r * SIZE + c for r in range(SIZE)])
    for b in range(SIZE):
        r0, c0 = (b // 3) * 3, (b % 3) * 3
        result.append([(r0 + i) * SIZE + c0 + j for i in range(3) for j in range(3)])
    result.append([i * SIZE + i for i in range(SIZE)])
    result.append([i * SIZE + (SIZE - 1 - i) for i in range(SIZE)])
    return result


HOUSES = houses()
PEERS = [sorted({p for h in HOUSES if c in h for p in h} - {c}) for c in range(CELLS)]


def full_grid(rng):
    grid = [0] * CELLS

    def fill(i):
        if i == CELLS:
            return True
        used = {grid[p] for p in PEERS[i]}
        digits = [d for d in range(1, 10) if d not in used]
        rng.shuffle(digits)
        for d in digits:
            grid[i] = d
            if fill(i + 1):
                return True
        grid[i] = 0
        return False

    fill(0)
    return grid


def count_solutions(grid, limit=2):
    g = list(grid)

    def search():
        best, best_opts = -1, None
        for i in range(CELLS):
            if g[i] == 0:
                used = {g[p] for p in PEERS[i]}
                opts = [d for d in range(1, 10) if d not in used]
                if best < 0 or len(opts) < len(best_opts):
                    best, best_opts = i, opts
                    if not opts:
                        return 0
        if best < 0:
            return 1
        total = 0
        for d in best_opts:
            g[best] = d
            total += search()
            if total >= limit:
                break
        g[best] = 0
        return total

    return search()


def can_place(g, cell, d):
    return all(g[p] != d for p in PEERS[cell])


def exclusion_step(g):
    """One CRBE / fill-last-one placement (cell, digit, house index), or None."""
    for h_index, house in enumerate(HOUSES):
        empty = [c for c in house if g[c] == 0]
        if len(empty) == 1:
            missing = set(range(1, 10)) - {g[c] for c in house}
            return empty[0], missing.pop(), h_index
    for d in range(1, 10):
        for h_index, house in enumerate(HOUSES):
            if any(g[c] == d for c in house):
                continue
            spots = [c for c in house if g[c] == 0 and can_place(g, c, d)]
            if len(spots) == 1:
                return spots[0], d, h_index
    return None


def solvable_by_exclusion(puzzle, solution):
    g = list(puzzle)
    while 0 in g:
        step = exclusion_step(g)
        if step is None:
            return False
        cell, d, _ = step
        if solution[cell] != d:
            return False
        g[cell] = d
    return True


def make_puzzle(rng, givens):
    while True:
        solution = full_grid(rng)
        puzzle = list(solution)
        order = list(range(CELLS))
        rng.shuffle(order)
        count = CELLS
        for cell in order:
            if count <= givens:
                break
            keep = puzzle[cell]
            puzzle[cell] = 0
            if solvable_by_exclusion(puzzle, solution):
                count -= 1
            else:
                puzzle[cell] = keep
        if count <= givens + 2 and count_solutions(puzzle) == 1:
            return puzzle, solution


def make_last_one_puzzle(rng):
    """Only one empty cell in each row, each the last empty cell of its row (HOW_TO_PLAY)."""
    solution = full_grid(rng)
    puzzle = list(solution)
    columns = list(range(SIZE))
    rng.shuffle(columns)
    for r in range(SIZE):
        puzzle[r * SIZE + columns[r]] = 0
    assert count_solutions(puzzle) == 1
    return puzzle, solution


# TechniqueTier code -> number of givens for the games
GAME_TIERS = {0: 46, 1: 40, 2: 34, 3: 29}
GAMES_PER_TIER = 5

# Level2: levelNo -> (rows, time limit ms)
LEVELS = {1: (10000, 300000), 2: (10000, 420000), 3: (10000, 540000), 4: (10000, 660000),
          5: (10000, 780000), 6: (10000, 900000)}

# Tutorial id (Tutorial enum) -> TechniqueTier code of its puzzle, number shown, time limit ms
TUTORIALS = [(0, -1, 1, 600000), (1, 0, 2, 600000), (2, 1, 3, 600000), (3, 1, 4, 600000)]

CENTER, NUM_KEY_HIGH, NUM_KEY, BOARD_WIDE, BOARD = range(5)


def row_col(cell):
    return cell // SIZE + 1, cell % SIZE + 1


HOUSE_NAMES = ["row"] * 9 + ["column"] * 9 + ["box"] * 9 + ["diagonal", "diagonal"]


def tutorial_pages(tutorial_id, puzzle, solution):
    """The pages of one tutorial: (text, row values). The first exclusion step of the puzzle is taught."""
    cell, digit, h_index = exclusion_step(list(puzzle))
    assert solution[cell] == digit
    r, c = row_col(cell)
    house = HOUSE_NAMES[h_index]
    intro = {
        0: "Welcome! Fill every row, every column, every 3x3 box and both diagonals with the numbers 1 to 9, "
           "each number once.",
        1: "A number can go only where no row, column, box or diagonal through the cell already holds it. "
           "When only one cell of a house is left for a number, that cell is the answer.",
        2: "The number lock lets you choose a number first and then tap the cells to place it.",
        3: "The marker highlights the cells where the selected number is already excluded.",
    }[tutorial_id]
    point = "Tap the cell in row %d, column %d." % (r, c)
    if tutorial_id == 0:
        reason = "It is the last empty cell of its %s, and the missing number is %d. Enter %d." % (house, digit, digit)
    else:
        reason = "In its %s, %d fits only in this cell. Enter %d." % (house, digit, digit)
    finish = {
        0: "Well done! Fill in the remaining cells the same way to complete the puzzle.",
        1: "Well done! Use the same exclusion to complete the puzzle.",
        2: "Well done! Try the number lock button to fill in the rest of the puzzle.",
        3: "Well done! Try the marker button while you complete the puzzle.",
    }[tutorial_id]
    numlock = 1 if tutorial_id == 2 else 0
    marker = 1 if tutorial_id == 3 else 0
    everything = bytes(range(CELLS))
    one = bytes([cell])
    base = dict(nakedCellIndexes=everything, markedCellIndexes1=b"", markedCellIndexes2=b"",
                markedCellIndexes3=b"", markedCellIndexes4=b"", pointedCellIndexes=b"", handedCellIndexes=b"",
                checkedIndex=-1000, checkedNumber=-1000, assignIndex=None, assignedNumber=-1000,
                assignedPending=None, nextAble=0, forceNumLockMode=-1, forcePendingMode=-1,
                doAutoPencilmark=0, undoTimes=0, numKeyVisible=1, buttonPencilVisible=0,
                buttonNumLockVisible=numlock, buttonAutoPencilmarkVisible=0, buttonCheckMistakeVisible=0,
                buttonMarkerVisible=marker, buttonTechniqueHintVisible=0, boardAble=0, numKeyAble=0,
                buttonPencilAble=0, buttonNumLockAble=0, buttonMarkerAble=0, lastPageOfTechHintTutorial=0)
    pages = [
        (intro, dict(base, balloonPosition=CENTER, nextAble=1)),
        (point, dict(base, balloonPosition=BOARD, pointedCellIndexes=one, handedCellIndexes=one,
                     markedCellIndexes1=one, boardAble=1)),
        (reason, dict(base, balloonPosition=NUM_KEY, checkedIndex=cell, markedCellIndexes1=one, numKeyAble=1)),
        (finish, dict(base, balloonPosition=CENTER, checkedIndex=cell, nextAble=1, boardAble=1, numKeyAble=1,
                      buttonPencilVisible=1, buttonNumLockAble=numlock, buttonMarkerAble=marker,
                      lastPageOfTechHintTutorial=1)),
    ]
    return pages


TUTORIAL_COLUMNS = ["ordinalId", "page", "balloonPosition", "nakedCellIndexes", "markedCellIndexes1",
                    "markedCellIndexes2", "markedCellIndexes3", "markedCellIndexes4", "pointedCellIndexes",
                    "handedCellIndexes", "checkedIndex", "checkedNumber", "assignIndex", "assignedNumber",
                    "assignedPending", "nextAble", "forceNumLockMode", "forcePendingMode", "doAutoPencilmark",
                    "undoTimes", "numKeyVisible", "buttonPencilVisible", "buttonNumLockVisible",
                    "buttonAutoPencilmarkVisible", "buttonCheckMistakeVisible", "buttonMarkerVisible",
                    "buttonTechniqueHintVisible", "boardAble", "numKeyAble", "buttonPencilAble",
                    "buttonNumLockAble", "buttonMarkerAble", "lastPageOfTechHintTutorial"]
BLOB_COLUMNS = {"nakedCellIndexes", "markedCellIndexes1", "markedCellIndexes2", "markedCellIndexes3",
                "markedCellIndexes4", "pointedCellIndexes", "handedCellIndexes", "assignIndex", "assignedPending"}


def build():
    rng = random.Random(20261216)
    games = []
    for code, givens in GAME_TIERS.items():
        for _ in range(GAMES_PER_TIER):
            games.append((code,) + make_puzzle(rng, givens))
    tutorial_puzzles = {-1: make_last_one_puzzle(rng), 0: make_puzzle(rng, 46), 1: make_puzzle(rng, 40)}
    return games, tutorial_puzzles


def write_zip(name, db_name, fill, version):
    with tempfile.TemporaryDirectory() as tmp:
        path = os.path.join(tmp, db_name)
        con = sqlite3.connect(path)
        con.execute("CREATE TABLE android_metadata (locale TEXT)")
        con.execute("INSERT INTO android_metadata VALUES (?)", ("en_US",))
        fill(con)
        con.execute("PRAGMA user_version = %d" % int(version))
        con.commit()
        con.close()
        with open(path, "rb") as f:
            data = f.read()
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        info = zipfile.ZipInfo(db_name, date_time=(2026, 1, 1, 0, 0, 0))
        info.compress_type = zipfile.ZIP_DEFLATED
        z.writestr(info, data)
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(buf.getvalue())


def main():
    games, tutorial_puzzles = build()
    pages = {}
    for tutorial_id, code, _, _ in TUTORIALS:
        puzzle, solution = tutorial_puzzles[code]
        pages[tutorial_id] = tutorial_pages(tutorial_id, puzzle, solution)
    if "--strings" in sys.argv:
        for tutorial_id in sorted(pages):
            for page, (text, _) in enumerate(pages[tutorial_id]):
                print('    <string name="app_game_level_ordinal_id%d_%d">%s</string>' % (tutorial_id, page, text))
        return
    os.makedirs(OUT, exist_ok=True)

    def fill_puzzles(con):
        for table in ("pz_table", "tu_table"):
            con.execute("CREATE TABLE %s (PzDA INTEGER PRIMARY KEY, PzDB INTEGER NOT NULL, PzDC INTEGER NOT NULL, "
                        "PzDD BLOB NOT NULL, PzDE BLOB, PzDG BLOB NOT NULL, PzDH INTEGER NOT NULL DEFAULT 0)" % table)
        sql = "INSERT INTO %s (PzDA, PzDB, PzDC, PzDD, PzDE, PzDG, PzDH) VALUES (?, ?, ?, ?, ?, ?, 0)"
        for number, (code, puzzle, solution) in enumerate(games, start=1):
            con.execute(sql % "pz_table", (number, KIND_DIAGONAL, code, bytes(puzzle), None, bytes(solution)))
        number = 1
        # Two rows per tutorial tier, the same puzzle, so that a new start never runs out of choices.
        for code in sorted(tutorial_puzzles):
            puzzle, solution = tutorial_puzzles[code]
            for _ in range(2):
                con.execute(sql % "tu_table", (number, KIND_DIAGONAL, code, bytes(puzzle), None, bytes(solution)))
                number += 1

    write_zip("puzzleData.zip", "puzzleData.db", fill_puzzles, 1)

    def level_filler(rows):
        def fill(con):
            con.execute("CREATE TABLE game_level_data_table (GlDA INTEGER NOT NULL, GlDB INTEGER NOT NULL, "
                        "GlDC INTEGER NOT NULL)")
            con.executemany("INSERT INTO game_level_data_table (GlDA, GlDB, GlDC) VALUES (?, ?, ?)", rows)
        return fill

    write_zip("level000.zip", "level000.db",
              level_filler([(tid, shown, limit) for tid, _, shown, limit in TUTORIALS]), 1118)
    for level_no, (rows, limit) in LEVELS.items():
        # Ordinal ids are unique over all levels: level n uses n*100000 + 1 .. n*100000 + rows.
        data = [(level_no * 100000 + k, k, limit) for k in range(1, rows + 1)]
        write_zip("level%03d.zip" % level_no, "level%03d.db" % level_no, level_filler(data), 1118)

    def fill_tutorials(con):
        columns = ", ".join("%s %s" % (c, "BLOB" if c in BLOB_COLUMNS else "INTEGER NOT NULL")
                            for c in TUTORIAL_COLUMNS)
        con.execute("CREATE TABLE tutorial_data_table (%s)" % columns)
        sql = "INSERT INTO tutorial_data_table (%s) VALUES (%s)" % (
            ", ".join(TUTORIAL_COLUMNS), ", ".join("?" for _ in TUTORIAL_COLUMNS))
        for tutorial_id in sorted(pages):
            for page, (_, row) in enumerate(pages[tutorial_id]):
                values = dict(row, ordinalId=tutorial_id, page=page)
                con.execute(sql, [values[c] for c in TUTORIAL_COLUMNS])

    write_zip("tutorialData.zip", "tutorialData.db", fill_tutorials, 1118)


if __name__ == "__main__":
    main()
