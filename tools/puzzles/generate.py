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
  python3 tools/puzzles/generate.py --search   look for the boards of the technique tutorials (TECHNIQUE_BOARDS)

The technique tutorials (Tutorial ids 4..19) each get a board met while solving a minimal diagonal sudoku by
singles, on which the candidate finders below (those of sudoku/solver/HintFinder.java) find the tutorial's
technique; the script points at its cells, writes the candidates, and removes what the technique removes.
"""
import io
import itertools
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
NONE, PENDING1 = range(2)  # PendingState values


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


# ---- Technique tutorials (Tutorial ids 4..19) ----
# Each gets a state of a minimal diagonal sudoku (unique solution) on the way of solving it by singles, seen with
# the candidates the auto pencilmark writes (the digits no peer holds). The finders below follow sudoku/solver/
# HintFinder.java: the same techniques, houses (rows, columns, boxes, both diagonals) and order.

ROWS = HOUSES[0:9]
COLUMNS = HOUSES[9:18]
HOUSE_KINDS = list(zip(HOUSE_NAMES, HOUSES))
ALL_DIGITS = 0x3FE


def count_solutions_fast(grid, limit=2):
    """count_solutions with bit masks and single propagation (used where thousands of counts are needed)."""
    def settle(masks, values):
        # places naked and hidden singles until none is left; False on a contradiction
        changed = True
        while changed:
            changed = False
            for c in range(CELLS):
                if values[c] == 0:
                    m = masks[c]
                    if m == 0:
                        return False
                    if m & (m - 1) == 0:
                        place(masks, values, c, m)
                        changed = True
            for house in HOUSES:
                seen_once = seen_more = 0
                placed = 0
                for c in house:
                    if values[c]:
                        placed |= 1 << values[c]
                    else:
                        m = masks[c]
                        seen_more |= seen_once & m
                        seen_once |= m
                if (seen_once | placed) != ALL_DIGITS:
                    return False
                single = seen_once & ~seen_more & ~placed
                while single:
                    bit = single & -single
                    single ^= bit
                    for c in house:
                        if values[c] == 0 and masks[c] & bit:
                            if masks[c] != bit and masks[c] & bit:
                                place(masks, values, c, bit)
                                changed = True
                            break
        return True

    def place(masks, values, cell, bit):
        values[cell] = bit.bit_length() - 1
        masks[cell] = bit
        for p in PEERS[cell]:
            masks[p] &= ~bit

    def search(masks, values):
        if not settle(masks, values):
            return 0
        best, best_count = -1, 10
        for c in range(CELLS):
            if values[c] == 0:
                k = bin(masks[c]).count("1")
                if k < best_count:
                    best, best_count = c, k
        if best < 0:
            return 1
        total = 0
        m = masks[best]
        while m:
            bit = m & -m
            m ^= bit
            child_masks, child_values = list(masks), list(values)
            place(child_masks, child_values, best, bit)
            total += search(child_masks, child_values)
            if total >= limit:
                break
        return total

    masks = [ALL_DIGITS] * CELLS
    values = [0] * CELLS
    for c in range(CELLS):
        if grid[c]:
            if not masks[c] & (1 << grid[c]):
                return 0
            place(masks, values, c, 1 << grid[c])
    return search(masks, values)


def minimal_puzzle(rng):
    solution = full_grid(rng)
    puzzle = list(solution)
    order = list(range(CELLS))
    rng.shuffle(order)
    for cell in order:
        keep = puzzle[cell]
        puzzle[cell] = 0
        if count_solutions_fast(puzzle) != 1:
            puzzle[cell] = keep
    return puzzle, solution


def candidates(values):
    """The auto pencilmark's candidates of every empty cell."""
    return {c: {d for d in range(1, 10) if d not in {values[p] for p in PEERS[c]}}
            for c in range(CELLS) if values[c] == 0}


def naked_singles(cand):
    for c in sorted(cand):
        if len(cand[c]) == 1:
            yield dict(cells=[c], digits=set(cand[c]), elim={})


def hidden_singles(cand):
    for kind, house in HOUSE_KINDS:
        for d in range(1, 10):
            spots = [c for c in house if d in cand.get(c, ())]
            if len(spots) == 1:
                yield dict(cells=spots, digits={d}, elim={}, house=(kind, house))


def naked_subsets(cand, n):
    for kind, house in HOUSE_KINDS:
        empty = [c for c in house if c in cand]
        for combo in itertools.combinations([c for c in empty if len(cand[c]) <= n], n):
            digits = set().union(*(cand[c] for c in combo))
            if len(digits) != n:
                continue
            elim = {c: cand[c] & digits for c in empty if c not in combo and cand[c] & digits}
            if elim:
                yield dict(cells=list(combo), digits=digits, elim=elim, house=(kind, house))


def hidden_subsets(cand, n):
    for kind, house in HOUSE_KINDS:
        where = {d: [c for c in house if d in cand.get(c, ())] for d in range(1, 10)}
        for combo in itertools.combinations([d for d in range(1, 10) if 0 < len(where[d]) <= n], n):
            cells = sorted(set().union(*(where[d] for d in combo)))
            if len(cells) != n:
                continue
            elim = {c: cand[c] - set(combo) for c in cells if cand[c] - set(combo)}
            if elim:
                yield dict(cells=cells, digits=set(combo), elim=elim, house=(kind, house))


def locked_candidates(cand, n):
    """HintFinder's CCM: a digit whose n cells in one house all lie in another house leaves the rest of that house."""
    for kind, house in HOUSE_KINDS:
        for d in range(1, 10):
            spots = [c for c in house if d in cand.get(c, ())]
            if len(spots) != n:
                continue
            for kind2, house2 in HOUSE_KINDS:
                if kind2 == kind or not all(c in house2 for c in spots):
                    continue
                elim = {c: {d} for c in house2 if c not in spots and d in cand.get(c, ())}
                if elim:
                    yield dict(cells=spots, digits={d}, elim=elim, house=(kind, house), house2=(kind2, house2))


def fishes(cand, n):
    for d in range(1, 10):
        for lines, crosses, line_name, cross_name, cross_of in ((ROWS, COLUMNS, "row", "column", lambda c: c % SIZE),
                                                                (COLUMNS, ROWS, "column", "row", lambda c: c // SIZE)):
            groups = []
            for index, line in enumerate(lines):
                spots = [c for c in line if d in cand.get(c, ())]
                if 2 <= len(spots) <= n:
                    groups.append((index, spots))
            for combo in itertools.combinations(groups, n):
                cells = [c for _, spots in combo for c in spots]
                cross = sorted({cross_of(c) for c in cells})
                if len(cross) != n:
                    continue
                elim = {c: {d} for x in cross for c in crosses[x] if c not in cells and d in cand.get(c, ())}
                if elim:
                    yield dict(cells=cells, digits={d}, elim=elim, lines=(line_name, [i for i, _ in combo]),
                               crosses=(cross_name, cross))


def xy_wings(cand):
    pairs = [c for c in sorted(cand) if len(cand[c]) == 2]
    for pivot in pairs:
        for wing1 in pairs:
            if wing1 == pivot or len(cand[pivot] & cand[wing1]) != 1 or wing1 not in PEERS[pivot]:
                continue
            for wing2 in pairs:
                if wing2 in (pivot, wing1) or cand[wing2] != cand[pivot] ^ cand[wing1] or wing2 not in PEERS[pivot]:
                    continue
                z = min(cand[wing1] & cand[wing2])
                elim = {c: {z} for c in cand if c not in (wing1, wing2) and c in PEERS[wing1] and c in PEERS[wing2]
                        and z in cand[c]}
                if elim:
                    yield dict(cells=[pivot, wing1, wing2], digits={z}, elim=elim)


def box_of(cell):
    return (cell // SIZE) // 3 * 3 + (cell % SIZE) // 3


# HintFinder.solve's order (findFillHint's CRBE aside)
FINDERS = [("NAKED_SINGLE", naked_singles), ("HIDDEN_SINGLE", hidden_singles),
           ("NAKED_PAIR", lambda c: naked_subsets(c, 2)), ("HIDDEN_PAIR", lambda c: hidden_subsets(c, 2)),
           ("CCM", lambda c: itertools.chain(locked_candidates(c, 2), locked_candidates(c, 3))),
           ("NAKED_TRIPLE", lambda c: naked_subsets(c, 3)), ("HIDDEN_TRIPLE", lambda c: hidden_subsets(c, 3)),
           ("NAKED_QUAD", lambda c: naked_subsets(c, 4)), ("HIDDEN_QUAD", lambda c: hidden_subsets(c, 4)),
           ("X_WING", lambda c: fishes(c, 2)), ("SWORD_FISH", lambda c: fishes(c, 3)), ("XY_WING", xy_wings),
           ("JERRY_FISH", lambda c: fishes(c, 4))]
FINDER = dict(FINDERS)


def first_technique(cand):
    for name, finder in FINDERS:
        if next(iter(finder(cand)), None) is not None:
            return name
    return None


def pure_naked_single(cand, found):
    return not any(found["cells"] == h["cells"] for h in hidden_singles(cand))


def all_three_apart(cand, found):
    return all(len(cand[c]) == 2 for c in found["cells"])


def same_line(a, b):
    return a // SIZE == b // SIZE or a % SIZE == b % SIZE


def wing_in_box(cand, found):
    """One wing lies in the pivot's box off its lines, the other on a line of the pivot outside the box."""
    pivot, wing1, wing2 = found["cells"]
    for near, far in ((wing1, wing2), (wing2, wing1)):
        if (box_of(near) == box_of(pivot) and not same_line(near, pivot) and same_line(far, pivot)
                and box_of(far) != box_of(pivot)):
            return True
    return False


def other_wing(cand, found):
    return not wing_in_box(cand, found)


def no_smaller_fish_along(cand, found):
    """No smaller fish of the digit in the same direction (the other direction always has the complement)."""
    digit = min(found["digits"])
    return not any(min(f["digits"]) == digit and f["lines"][0] == found["lines"][0]
                   for n in range(2, len(found["crosses"][1])) for f in fishes(cand, n))


def no_smaller_fish(cand, found):
    digit = min(found["digits"])
    size = len(found["crosses"][1])
    return not any(min(f["digits"]) == digit for n in range(2, size) for f in fishes(cand, n))


# Tutorial id -> TechniqueTier code of its puzzle (Tutorial.technique.code), the technique taught, a test the found
# case must pass (variants), and whether the board must be stuck for singles
TECHNIQUE_TUTORIALS = {
    4: (4, "NAKED_SINGLE", pure_naked_single, False),
    5: (5, "NAKED_SINGLE", None, False),
    6: (6, "HIDDEN_SINGLE", None, False),
    7: (7, "HIDDEN_SINGLE", None, False),
    8: (8, "NAKED_PAIR", None, True),
    9: (9, "HIDDEN_PAIR", None, True),
    10: (10, "CCM", None, True),
    11: (11, "NAKED_TRIPLE", None, True),
    12: (13, "NAKED_TRIPLE", all_three_apart, True),
    13: (12, "HIDDEN_TRIPLE", None, True),
    14: (14, "NAKED_QUAD", None, True),
    15: (15, "X_WING", None, True),
    16: (16, "SWORD_FISH", no_smaller_fish, True),
    17: (17, "XY_WING", other_wing, False),
    18: (18, "XY_WING", wing_in_box, False),
    19: (19, "JERRY_FISH", no_smaller_fish_along, True),
}
TECHNIQUE_SEED = 20261216


def singles_path(puzzle, solution):
    """The boards met while solving by naked and hidden singles, the puzzle first; the last one is stuck or solved."""
    values = list(puzzle)
    path = [list(values)]
    while 0 in values:
        cand = candidates(values)
        found = next(naked_singles(cand), None) or next(hidden_singles(cand), None)
        if found is None:
            break
        cell = found["cells"][0]
        values[cell] = min(found["digits"])
        assert values[cell] == solution[cell]
        path.append(list(values))
    return path


def technique_case(tutorial_id, values):
    """The case of the tutorial's technique on this board, and whether HintFinder would find that technique first."""
    _, name, variant, _ = TECHNIQUE_TUTORIALS[tutorial_id]
    cand = candidates(values)
    for found in FINDER[name](cand):
        if variant is None or variant(cand, found):
            return found, first_technique(cand) == name
    return None, False


def source_puzzle(tutorial_id, number):
    """The singles tutorials (ids 4..7) take puzzles that singles solve to the end; the others minimal puzzles."""
    rng = random.Random(TECHNIQUE_SEED * 1000 + number)
    return make_puzzle(rng, 30) if tutorial_id < 8 else minimal_puzzle(rng)


def technique_board(tutorial_id, choice):
    """The board (givens, solution) of a tutorial from its (puzzle number, step on the singles path)."""
    number, step = choice
    puzzle, solution = source_puzzle(tutorial_id, number)
    return singles_path(puzzle, solution)[step], solution


def search_technique_boards(count):
    """Prints TECHNIQUE_BOARDS: for each tutorial the first board on which HintFinder would find its technique
    first, else (rare after CCM, which almost every board stuck for singles offers first) the first board where it
    applies: stuck for singles, or any board on the way for the XY-wings."""
    first_found, applies = {}, {}
    for number in range(count):
        sources = {}
        for tutorial_id, (_, name, _, stuck) in TECHNIQUE_TUTORIALS.items():
            if tutorial_id in first_found:
                continue
            easy = tutorial_id < 8
            if easy not in sources:
                puzzle, solution = source_puzzle(tutorial_id, number)
                sources[easy] = singles_path(puzzle, solution)
            path = sources[easy]
            # the singles tutorials take their first board, the XY-wings the one nearest to stuck
            steps = [len(path) - 1] if stuck else range(len(path)) if easy else range(len(path) - 1, -1, -1)
            for step in steps:
                if 0 not in path[step]:
                    continue
                found, first = technique_case(tutorial_id, path[step])
                if found is not None:
                    applies.setdefault(tutorial_id, (number, step))
                    if first:
                        first_found[tutorial_id] = (number, step)
                        break
        print(number, sorted(first_found.items()), sorted(applies.items()), file=sys.stderr)
        if len(first_found) == len(TECHNIQUE_TUTORIALS):
            break
    applies.update(first_found)
    print("TECHNIQUE_BOARDS = %r" % dict(sorted(applies.items())))


# TECHNIQUE_BOARDS from search_technique_boards (python3 tools/puzzles/generate.py --search)
TECHNIQUE_BOARDS = {4: (0, 0), 5: (0, 0), 6: (0, 7), 7: (0, 7), 8: (3, 6), 9: (1, 5), 10: (0, 9), 11: (223, 0),
                    12: (18, 5), 13: (3, 6), 14: (1, 5), 15: (290, 0), 16: (33, 7), 17: (76, 2), 18: (83, 25),
                    19: (1, 5)}

BOX_NAMES = ["the top left box", "the top middle box", "the top right box", "the middle left box", "the centre box",
             "the middle right box", "the bottom left box", "the bottom middle box", "the bottom right box"]
TECHNIQUE_NAMES = {"NAKED_PAIR": "naked pairs", "HIDDEN_PAIR": "hidden pairs", "CCM": "locked candidates",
                   "NAKED_TRIPLE": "naked triples", "HIDDEN_TRIPLE": "hidden triples", "NAKED_QUAD": "naked quads",
                   "X_WING": "X-wings", "SWORD_FISH": "swordfish", "XY_WING": "XY-wings", "JERRY_FISH": "jellyfish"}
TECHNIQUE_INTROS = {
    4: "A naked single is a cell where only one number is still possible: every other number is already in its "
       "row, column, box or diagonal.",
    5: "The auto pencilmark button writes the numbers still possible in every empty cell as small pencil marks.",
    6: "A hidden single is a number that fits in only one cell of a row, column, box or diagonal, even when that "
       "cell has other candidates.",
    7: "Marker mode 2 colours the cells where the selected number can still go, so a number with only one place "
       "left in a house stands out.",
    8: "A naked pair is two cells of one house that can hold only the same two numbers. Those numbers can be "
       "removed from the other cells of the house.",
    9: "A hidden pair is two numbers that fit in only the same two cells of a house. Those cells must hold them, "
       "so their other candidates can be removed.",
    10: "Locked candidates: when a number fits only in cells that also share a second house, it can be removed "
        "from the rest of that second house.",
    11: "A naked triple is three cells of one house whose candidates are only the same three numbers. Those "
        "numbers can be removed from the other cells of the house.",
    12: "A naked triple does not need all three numbers in each cell: cells holding 12, 23 and 13 still share "
        "just the three numbers 1, 2 and 3.",
    13: "A hidden triple is three numbers that fit in only the same three cells of a house. The other candidates "
        "of those cells can be removed.",
    14: "A naked quad is four cells of one house whose candidates are only the same four numbers. Those numbers "
        "can be removed from the other cells of the house.",
    15: "X-wing: when a number fits in only two cells in each of two rows, and these cells lie in the same two "
        "columns, it can be removed from the rest of those columns. Rows and columns may be swapped.",
    16: "Swordfish: the X-wing with three rows and three columns. When a number fits in three rows only within "
        "the same three columns, it can be removed from the rest of those columns.",
    17: "XY-wing: a pivot cell with candidates X and Y sees two cells with XZ and YZ. One of those two cells must "
        "be Z, so Z can be removed from every cell that sees both.",
    18: "Another XY-wing: here one wing shares a box with the pivot instead of a row or column. Whatever the "
        "pivot holds, one wing is Z.",
    19: "Jellyfish: the X-wing with four rows and four columns. When a number fits in four rows only within the "
        "same four columns, it can be removed from the rest of those columns.",
}


def digits_text(digits):
    digits = sorted(digits)
    if len(digits) == 1:
        return str(digits[0])
    return ", ".join(str(d) for d in digits[:-1]) + " and " + str(digits[-1])


def cells_text(cells):
    cells = sorted(cells)
    rows = {c // SIZE + 1 for c in cells}
    columns = {c % SIZE + 1 for c in cells}
    if len(cells) == 1:
        return "row %d, column %d" % row_col(cells[0])
    if len(rows) == 1:
        return "columns %s of row %d" % (digits_text(columns), rows.pop())
    if len(columns) == 1:
        return "rows %s of column %d" % (digits_text(rows), columns.pop())
    return "; ".join("row %d column %d" % row_col(c) for c in cells)


def house_text(house):
    kind, cells = house
    if kind == "row":
        return "row %d" % (cells[0] // SIZE + 1)
    if kind == "column":
        return "column %d" % (cells[0] % SIZE + 1)
    if kind == "box":
        return BOX_NAMES[box_of(cells[0])]
    return "the diagonal from the top left" if cells[0] == 0 else "the diagonal from the top right"


def technique_pages(tutorial_id, values, solution):
    """The pages of a technique tutorial: what the technique is, the candidates, the cells of the case, what it
    removes (each group of cells losing the same numbers on a page of its own) or places, and the end."""
    _, name, _, _ = TECHNIQUE_TUTORIALS[tutorial_id]
    found, _ = technique_case(tutorial_id, values)
    cand = candidates(values)
    everything = bytes(range(CELLS))
    cells = found["cells"]
    digits = found["digits"]
    marker = 1 if tutorial_id == 7 else 0
    base = dict(nakedCellIndexes=everything, markedCellIndexes1=b"", markedCellIndexes2=b"",
                markedCellIndexes3=b"", markedCellIndexes4=b"", pointedCellIndexes=b"", handedCellIndexes=b"",
                checkedIndex=-1000, checkedNumber=-1000, assignIndex=None, assignedNumber=-1000,
                assignedPending=None, nextAble=0, forceNumLockMode=-1, forcePendingMode=-1,
                doAutoPencilmark=0, undoTimes=0, numKeyVisible=1, buttonPencilVisible=0,
                buttonNumLockVisible=0, buttonAutoPencilmarkVisible=0, buttonCheckMistakeVisible=0,
                buttonMarkerVisible=marker, buttonTechniqueHintVisible=0, boardAble=0, numKeyAble=0,
                buttonPencilAble=0, buttonNumLockAble=0, buttonMarkerAble=0, lastPageOfTechHintTutorial=0)
    pages = [(TECHNIQUE_INTROS[tutorial_id], dict(base, balloonPosition=CENTER, nextAble=1))]
    if tutorial_id != 7:
        text = "Here every empty cell gets its candidates as pencil marks."
        if tutorial_id == 5:
            text = "Like this: every empty cell now shows its candidates as pencil marks."
        pages.append((text, dict(base, balloonPosition=CENTER, nextAble=1, doAutoPencilmark=1,
                                 buttonAutoPencilmarkVisible=1)))
    finish = dict(base, balloonPosition=CENTER, nextAble=1, boardAble=1, numKeyAble=1, buttonPencilVisible=1,
                  buttonPencilAble=1, buttonAutoPencilmarkVisible=1, buttonMarkerAble=marker,
                  lastPageOfTechHintTutorial=1)
    one = bytes(cells)
    if name in ("NAKED_SINGLE", "HIDDEN_SINGLE"):
        cell, digit = cells[0], min(digits)
        assert solution[cell] == digit
        where = "row %d, column %d" % row_col(cell)
        if name == "NAKED_SINGLE":
            text = "The cell in %s has only one candidate left: %d. Tap it." % (where, digit)
        elif tutorial_id == 7:
            text = ("Turn on marker mode 2 with the marker button. With %d selected, only one cell of %s is "
                    "coloured: %s. Tap it." % (digit, house_text(found["house"]), where))
        else:
            text = "In %s, %d fits only in the cell in %s. Tap it." % (house_text(found["house"]), digit, where)
        pages.append((text, dict(base, balloonPosition=BOARD, pointedCellIndexes=one, handedCellIndexes=one,
                                 markedCellIndexes1=one, boardAble=1, checkedNumber=digit if marker else -1000,
                                 buttonMarkerAble=marker)))
        pages.append(("Enter %d." % digit, dict(base, balloonPosition=NUM_KEY, checkedIndex=cell,
                                                markedCellIndexes1=one, numKeyAble=1)))
        pages.append(("Well done! Look for more %s to complete the puzzle." % (
            "naked singles" if name == "NAKED_SINGLE" else "hidden singles"), dict(finish, checkedIndex=cell)))
        return pages
    elim = found["elim"]
    elim_cells = bytes(sorted(elim))
    if name in ("NAKED_PAIR", "NAKED_TRIPLE", "NAKED_QUAD"):
        text = "The cells in %s can hold only %s, so these numbers go in these cells." % (
            cells_text(cells), digits_text(digits))
        if found["house"][0] in ("box", "diagonal"):
            text = "In %s, the cells %s can hold only %s, so these numbers go in these cells." % (
                house_text(found["house"]), cells_text(cells), digits_text(digits))
        removed = "the other cells of %s" % house_text(found["house"])
    elif name in ("HIDDEN_PAIR", "HIDDEN_TRIPLE"):
        text = "In %s, %s fit only in %s, so these cells must hold them." % (
            house_text(found["house"]), digits_text(digits), cells_text(cells))
        removed = "these cells"
    elif name == "CCM":
        text = "In %s, %d can go only in %s, which all lie in %s." % (
            house_text(found["house"]), min(digits), cells_text(cells), house_text(found["house2"]))
        removed = "the rest of %s" % house_text(found["house2"])
    elif name in ("X_WING", "SWORD_FISH", "JERRY_FISH"):
        line_name, lines = found["lines"]
        cross_name, crosses = found["crosses"]
        text = "In %ss %s, %d fits only in %ss %s. So it goes once in each of these %ss, in these rows." % (
            line_name, digits_text([i + 1 for i in lines]), min(digits), cross_name,
            digits_text([i + 1 for i in crosses]), cross_name)
        if line_name == "column":
            text = text.replace("in these rows", "in these columns")
        removed = "the other cells of %ss %s" % (cross_name, digits_text([i + 1 for i in crosses]))
    else:
        pivot, wing1, wing2 = cells
        x = min(cand[pivot] & cand[wing1])
        y = min(cand[pivot] & cand[wing2])
        z = min(digits)
        text = ("The pivot in row %d, column %d holds %d or %d. If it is %d, row %d, column %d is %d; if it is %d, "
                "row %d, column %d is %d." % (row_col(pivot) + (x, y, x) + row_col(wing1) + (z, y) + row_col(wing2)
                                              + (z,)))
        removed = "every cell that sees both wings"
    pages.append((text, dict(base, balloonPosition=BOARD_WIDE, pointedCellIndexes=one, markedCellIndexes1=one,
                             markedCellIndexes2=elim_cells, nextAble=1)))
    groups = {}
    for cell in sorted(elim):
        groups.setdefault(tuple(sorted(elim[cell])), []).append(cell)
    for removed_digits, group in sorted(groups.items()):
        pending = bytes([0xFF] + [PENDING1 if d in removed_digits else 0xFF for d in range(1, 10)])
        text = "So %s can be removed from %s: %s." % (digits_text(removed_digits), removed, cells_text(group))
        pages.append((text, dict(base, balloonPosition=BOARD_WIDE, pointedCellIndexes=bytes(group),
                                 markedCellIndexes1=one, markedCellIndexes2=bytes(group), assignIndex=bytes(group),
                                 assignedPending=pending, forcePendingMode=PENDING1, nextAble=1)))
    pages.append(("Well done! Look for %s when the singles run out, and complete the puzzle."
                  % TECHNIQUE_NAMES[name], dict(finish, forcePendingMode=NONE)))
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
    if "--search" in sys.argv:
        search_technique_boards(600)
        return
    games, tutorial_puzzles = build()
    pages = {}
    for tutorial_id, code, _, _ in TUTORIALS:
        puzzle, solution = tutorial_puzzles[code]
        pages[tutorial_id] = tutorial_pages(tutorial_id, puzzle, solution)
    for tutorial_id, choice in sorted(TECHNIQUE_BOARDS.items()):
        puzzle, solution = technique_board(tutorial_id, choice)
        assert count_solutions_fast(puzzle) == 1
        tutorial_puzzles[TECHNIQUE_TUTORIALS[tutorial_id][0]] = puzzle, solution
        pages[tutorial_id] = technique_pages(tutorial_id, puzzle, solution)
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
