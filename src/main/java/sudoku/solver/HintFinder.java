/*
 * Finds the next logical solving step for a Sudoku variant whose houses are rows, columns, shapes
 * and colors, and turns that step into highlighting on the owning board view. solve tries a fixed
 * sequence of techniques, from singles through subsets, locked sets, fish and xy-wing, and returns
 * the first one that applies. findFillHint looks only for last-empty-cell and single-position
 * placements and returns null when neither exists. Both entry points first store the given board
 * in the shared board field, which every search and apply method reads, so none of those methods
 * can run before one of the entry points. A found step is handed to applyPlacement or
 * applyGroupHint, which rebuild the view's filled, fixed, marked and conflict cell sets, set its
 * title and choose the digit to preselect.
 */
package sudoku.solver;

import android.content.Context;

import com.talderix.easysudokudiagonal.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import app.game.GameBoardView;
import db.IntPair;
import game.sudoku.MarkerType;

/**
 * Every search returns the first match in its scan order, so which hint is shown depends on the
 * order of houses, digits and combinations rather than on any ranking among matches.
 */
public class HintFinder {
    /**
     * Board under analysis, replaced on each solve or findFillHint call and read by every search
     * and apply method; while it is still null those methods throw on their first board access.
     */
    public Board board;
    /**
     * View that receives the result: its title, pendingSelection and cell sets. This class only
     * ever adds to markedCells and conflictCells and never clears them, while filledCells is
     * refilled with every cell at the start of each display.
     */
    public final GameBoardView owner;

    public HintFinder(GameBoardView owner) {
        this.owner = owner;
    }

    /**
     * Searches for size cells in one house whose candidates together fit within size digits, so
     * those digits can be removed from the rest of the house. It tries every size-digit
     * combination and keeps the empty cells whose candidates all lie in it. It then checks rows,
     * columns, shapes and colors in that order and returns the first group for which
     * findSetEliminations finds cells to clear, or null.
     */
    public final HintResult findNakedSubset(final int size) {
        // collect cells with N or fewer candidates
        List<Integer> nnCells = new ArrayList<>();
        // A cell with more than size candidates can never fit inside a size-digit set, so such
        // cells are dropped once here instead of being tested against every combination.
        for (int i1 = 0; i1 < board.emptyCells.size(); i1++)
            if (board.candidates(board.emptyCells.get(i1)).size() <= size)
                nnCells.add(board.emptyCells.get(i1));
        // fill all possible digits
        List<Integer> digits = new ArrayList<>(board.size);
        for (int i1 = 1; i1 <= board.size; i1++)
            digits.add(i1);
        // build combinations
        List<List<Integer>> combinations = new ArrayList<>();
        // k is size - 1 because the builder counts from zero, so each combination holds exactly
        // size digits; for size 2 on a 9-digit board this yields 36 pairs.
        buildDigitCombinations(combinations,
                new ArrayList<>(),
                digits, 0, size - 1, 0);
        // test combinations
        List<Integer> test = new ArrayList<>();
        // Combinations come in lexicographic digit order, so among several naked sets with
        // eliminations the one whose digit set sorts first is returned.
        for (List<Integer> combination : combinations) {
            test.clear();
            // collect only cells whose candidates all lie in the combination
            test:
            for (int cell : nnCells) {
                // A cell qualifies only if every one of its candidates is in the combination. For
                // combination {3,8}, cells with {3} or {3,8} qualify, but a cell with {3,5} does
                // not.
                for (int d : board.candidates(cell))
                    if (!combination.contains(d))
                        continue test;
                test.add(cell);
            }
            // not enough cells meet the criteria
            if (test.size() < size)
                continue;
            // test for naked pair / triple / quad
            List<Integer> cells = new ArrayList<>();
            // Union of the group's own candidates. It can be smaller than the combination when the
            // cells hold fewer digits, and it is this union, not the combination, that is used for
            // eliminations and reported.
            Set<Integer> combinationDigits = new HashSet<>();
            // test 1: all in same row
            HintResult hintRow = null;
            // Each start index gathers its own cell plus the later test cells on the same row. The
            // group is used only when it has exactly size cells, so in a row with more qualifying
            // cells only later starts, where fewer cells remain, can form a group.
            for (int i1 = 0; i1 < test.size(); i1++) {
                // reset
                cells.clear();
                combinationDigits.clear();
                cells.add(test.get(i1));
                combinationDigits.addAll(board.candidates(test.get(i1)));
                // Cells are numbered row-major, so the row is index / size and the column is index
                // % size; on a 9x9 board cell 40 is row 4, column 4.
                int row1 = test.get(i1) / board.size;
                // test if cells with higher index are on the same row
                for (int i2 = i1 + 1; i2 < test.size(); i2++) {
                    int row2 = test.get(i2) / board.size;
                    if (row1 == row2) {
                        cells.add(test.get(i2));
                        combinationDigits.addAll(board.candidates(test.get(i2)));
                    }
                }
                // only check naked pair / triple / quad
                if (cells.size() != size)
                    continue;
                // test for conflict
                Set<Integer> eliminations = board.findSetEliminations(1,
                        cells, combinationDigits);
                // The code given to findSetEliminations is 1 here and 2, 3 and 4 in the column,
                // shape and color tests, matching the house type of the hint built from its
                // result. An empty result means the set removes nothing, and the search moves on.
                if (eliminations.size() > 0) {
                    hintRow = new HintResult(cells,
                            eliminations, combinationDigits, HouseType.ROW);
                    break;
                }
            }
            if (hintRow != null)
                return hintRow;
            // test 2: all in same column
            HintResult hintColumn = null;
            // Same scan as the row test, grouping test cells by column index instead of row index.
            for (int i1 = 0; i1 < test.size(); i1++) {
                // reset
                cells.clear();
                combinationDigits.clear();
                cells.add(test.get(i1));
                combinationDigits.addAll(board.candidates(test.get(i1)));
                int column1 = test.get(i1) % board.size;
                // test if cells with higher index are on the same column
                for (int i2 = i1 + 1; i2 < test.size(); i2++) {
                    int column2 = test.get(i2) % board.size;
                    if (column1 == column2) {
                        cells.add(test.get(i2));
                        combinationDigits.addAll(board.candidates(test.get(i2)));
                    }
                }
                // only check naked pair / triple / quad
                if (cells.size() != size)
                    continue;
                // test for conflict
                Set<Integer> eliminations = board.findSetEliminations(2,
                        cells, combinationDigits);
                if (eliminations.size() > 0) {
                    hintColumn = new HintResult(cells,
                            eliminations, combinationDigits, HouseType.COLUMN);
                    break;
                }
            }
            if (hintColumn != null)
                return hintColumn;
            // test 3: all in same shape
            HintResult hintShape = null;
            // Shape grouping reads each cell's shape number from the cellShapes table instead of
            // computing it from the index, since shapes are not tied to index arithmetic here.
            for (int i1 = 0; i1 < test.size(); i1++) {
                // reset
                cells.clear();
                combinationDigits.clear();
                cells.add(test.get(i1));
                combinationDigits.addAll(board.candidates(test.get(i1)));
                // get shape
                int shape1 = board.cellShapes[test.get(i1)];
                // test if cells with higher index are in the same shape
                for (int i2 = i1 + 1; i2 < test.size(); i2++) {
                    int column2 = board.cellShapes[test.get(i2)];
                    if (shape1 == column2) {
                        cells.add(test.get(i2));
                        combinationDigits.addAll(board.candidates(test.get(i2)));
                    }
                }
                // only check naked pair / triple / quad
                if (cells.size() != size)
                    continue;
                // test for conflict
                Set<Integer> eliminations = board.findSetEliminations(3,
                        cells, combinationDigits);
                if (eliminations.size() > 0) {
                    hintShape = new HintResult(cells,
                            eliminations, combinationDigits, HouseType.SHAPE);
                    break;
                }
            }
            if (hintShape != null)
                return hintShape;
            // test 4: all in same color
            HintResult hintColor = null;
            // Colors are scanned by number from 1 to size rather than by start cell. A color
            // qualifies when exactly size of the test cells belong to it according to colorCells.
            // Because a cell can carry two colors, the same cell may count toward two different
            // colors.
            for (int d = 1; d <= board.size; d++) {
                // reset
                cells.clear();
                // filter cells in this color
                for (int cell : test)
                    if (board.colorCells.get(d).contains(cell))
                        cells.add(cell);
                // cells in same color only if size == N
                if (cells.size() != size)
                    continue;
                // create candidates for conflict
                combinationDigits.clear();
                for (int cell : cells)
                    combinationDigits.addAll(board.candidates(cell));
                Set<Integer> eliminations = board.findSetEliminations(4,
                        cells, combinationDigits);
                if (eliminations.size() > 0) {
                    hintColor = new HintResult(cells,
                            eliminations, combinationDigits, HouseType.COLOR);
                    break;
                }
            }
            if (hintColor != null)
                return hintColor;
        }
        // Reached when no combination yields eliminations in any house.
        return null;
    }

    /**
     * Searches each house for size digits that are confined to the same size cells, trying rows,
     * then columns, shapes and colors. For each house it gathers, per digit, the cells that still
     * allow that digit and keeps digits found in 1 to size cells. findSubsetCover then decides
     * whether some size of those digits cover exactly size cells.
     */
    public final HintResult findHiddenSubset(int size) {
        List<CellGroup> data = new ArrayList<>();
        // size=2 -> find hidden pair; size=3 -> find hidden triple; size=4 -> find hidden quad
        // test rows
        for (int row = 0; row < board.size; row++) {
            // reset
            data.clear();
            // The array is read at indices 1..size, each entry listing the cells of the row that
            // still allow that digit.
            List<Integer>[] groups = board.rowCandidates(row);
            // A digit absent from the house, or present in more than size cells, cannot belong to
            // a hidden set of size cells, so it is left out of data.
            for (int digit = 1; digit <= board.size; digit++)
                // filter 1 to size appearances
                if (groups[digit].size() > 0
                        && groups[digit].size() <= size)
                    data.add(new CellGroup(digit, groups[digit]));
            // retrieve conflict in query
            HintResult hint = findSubsetCover(size, data, HouseType.ROW);
            // The first house that produces a hint ends the search. data is cleared for each
            // house, so groups from different houses never mix.
            if (hint != null)
                return hint;
        }
        // test columns
        for (int column = 0; column < board.size; column++) {
            // reset
            data.clear();
            List<Integer>[] groups = board.columnCandidates(column);
            for (int digit = 1; digit <= board.size; digit++)
                // filter 1 to size appearances
                if (groups[digit].size() > 0
                        && groups[digit].size() <= size)
                    data.add(new CellGroup(digit, groups[digit]));
            // retrieve conflict in query
            HintResult hint = findSubsetCover(size, data, HouseType.COLUMN);
            if (hint != null)
                return hint;
        }
        // test shapes
        for (int shape = 1; shape <= board.size; shape++) {
            // reset
            data.clear();
            // Shapes and colors are numbered from 1, while rows and columns start at 0.
            List<Integer>[] groups = board.shapeCandidates(shape);
            for (int digit = 1; digit <= board.size; digit++)
                // filter 1 to size appearances
                if (groups[digit].size() > 0
                        && groups[digit].size() <= size)
                    data.add(new CellGroup(digit, groups[digit]));
            // retrieve conflict in query
            HintResult hint = findSubsetCover(size, data, HouseType.SHAPE);
            if (hint != null)
                return hint;
        }
        // test color
        for (int color = 1; color <= board.size; color++) {
            // reset
            data.clear();
            List<Integer>[] groups = board.colorCandidates(color);
            for (int digit = 1; digit <= board.size; digit++)
                // filter 1 to size appearances
                if (groups[digit].size() > 0
                        && groups[digit].size() <= size)
                    data.add(new CellGroup(digit, groups[digit]));
            // retrieve conflict in query
            HintResult hint = findSubsetCover(size, data, HouseType.COLOR);
            if (hint != null)
                return hint;
        }
        return null;
    }

    /**
     * Given per-digit cell groups of one house, tries every size-digit combination. A combination
     * is accepted when each of its digits has a group in data and the union of those groups' cells
     * has exactly size cells. The eliminations are the cells of that union that still allow some
     * digit outside the combination. The hint is returned only if there is at least one; otherwise
     * the next combination is tried.
     */
    public final HintResult findSubsetCover(int size, List<CellGroup> data, HouseType type) {
        // all digits of the sudoku
        List<Integer> values = new ArrayList<>(board.size);
        for (int i = 1; i <= board.size; i++)
            values.add(i);
        // find N digits sets
        List<List<Integer>> combinations = new ArrayList<>();
        buildDigitCombinations(combinations,
                new ArrayList<>(),
                values, 0, size - 1, 0);
        // cells covered by the digits of a combination
        Set<Integer> test = new HashSet<>();
        // test combinations
        for (List<Integer> combination : combinations) {
            // board.eliminations is a set owned by the board and reused here. It is cleared before
            // each accepted cover is scored, so it only ever holds cells of the current subset.
            test.clear();
            // Working copy, so that removing matched digits leaves the combination itself intact
            // for the contains checks below. data holds one group per digit, so each digit is
            // removed at most once.
            List<Integer> tempCombination = new ArrayList<>(combination);
            // remove is given an Integer so that it removes by value; passing the int would remove
            // by position. A group whose digit is not in the combination adds no cells, and the
            // copy ends empty only when every combination digit was matched.
            for (CellGroup list : data)
                // combination removal: remaining combination digits
                if (tempCombination.remove(Integer.valueOf(list.index)))
                    test.addAll(list.cells);
            // found conflict: N cells with N digits
            if (tempCombination.size() == 0
                    && test.size() == size) {
                // mark digits for conflict
                board.eliminations.clear();
                // conflict in labeled cells
                for (int cell : test)
                    // test if another digit is a candidate in cell
                    for (int d = 1; d <= board.size; d++)
                        // skip current set
                        if (!combination.contains(d)
                                // test in labeled cells
                                && board.hasCandidate(cell, d))
                            board.eliminations.add(cell);
                // test trigger
                if (board.eliminations.size() > 0) {
                    // Example: in a row where digits 3 and 7 appear only in cells 10 and 14, the
                    // cover is {10, 14}. If cell 10 also allows 5, cell 10 is the only elimination
                    // cell, and the hint reports both cells with digits {3, 7}.
                    List<Integer> cells = new ArrayList<>(test);
                    return new HintResult(
                            cells,
                            board.eliminations,
                            new HashSet<>(combination),
                            type);
                }
            }
        }
        // Reached when no combination is covered by exactly size cells that leave something to
        // remove.
        return null;
    }

    /**
     * Finds a digit whose candidate cells in one house all lie inside a second house, so the digit
     * can be cleared from the rest of that second house. Rows and columns are tested against shape
     * and then color; shapes against row, column and color; colors against row, column and shape.
     * Only digits present in exactly size cells are checked, and solve calls this with 2 and then
     * 3.
     */
    public final HintResult findLockedSet(final int size) {
        // intersection removal / locked set:
        // a digit confined to the intersection of two houses
        // can be eliminated from the rest of the other house
        // test rows
        for (int i = 0; i < board.size; i++) {
            // groups[d] lists the cells of row i that still allow d.
            List<Integer>[] groups = board.rowCandidates(i);
            for (int d = 1; d <= board.size; d++) {
                // digit appears in exactly size cells of the row
                if (groups[d].size() == size) {
                    // Each try method requires all cells to share its target house. The
                    // originating house type is passed along as the hint's secondary type, and
                    // applyGroupHint later clears that house from the fixed cells.
                    HintResult hint = tryShapeGroup(groups[d], d, HouseType.ROW);
                    if (hint != null)
                        // return row-shape hint
                        return hint;
                    hint = tryColorGroup(groups[d], d, HouseType.ROW);
                    if (hint != null)
                        // return row-color hint
                        return hint;
                }
            }
        }
        // continue with columns
        for (int i = 0; i < board.size; i++) {
            List<Integer>[] groups = board.columnCandidates(i);
            for (int d = 1; d <= board.size; d++) {
                // digit appears in exactly size cells of the column
                if (groups[d].size() == size) {
                    HintResult hint = tryShapeGroup(groups[d], d, HouseType.COLUMN);
                    if (hint != null)
                        // return column-shape hint
                        return hint;
                    hint = tryColorGroup(groups[d], d, HouseType.COLUMN);
                    if (hint != null)
                        // return column-color hint
                        return hint;
                }
            }
        }
        // continue with shapes
        for (int i = 1; i <= board.size; i++) {
            // A shape can be tested against rows and columns, which rows and columns cannot do
            // with each other, because a row and a column meet in only one cell.
            List<Integer>[] groups = board.shapeCandidates(i);
            for (int d = 1; d <= board.size; d++) {
                // digit appears in exactly size cells of the shape
                if (groups[d].size() == size) {
                    HintResult hint = tryRowGroup(groups[d], d, HouseType.SHAPE);
                    if (hint != null)
                        // return shape-row hint
                        return hint;
                    hint = tryColumnGroup(groups[d], d, HouseType.SHAPE);
                    if (hint != null)
                        // return shape-column hint
                        return hint;
                    hint = tryColorGroup(groups[d], d, HouseType.SHAPE);
                    if (hint != null)
                        // return shape-color hint
                        return hint;
                }
            }
        }
        // continue with colors
        for (int i = 1; i <= board.size; i++) {
            // A digit confined within a color is tested against all three other house kinds, with
            // the same first-match order.
            List<Integer>[] groups = board.colorCandidates(i);
            for (int d = 1; d <= board.size; d++) {
                // digit appears in exactly size cells of the color
                if (groups[d].size() == size) {
                    HintResult hint = tryRowGroup(groups[d], d, HouseType.COLOR);
                    if (hint != null)
                        // return color-row hint
                        return hint;
                    hint = tryColumnGroup(groups[d], d, HouseType.COLOR);
                    if (hint != null)
                        // return color-column hint
                        return hint;
                    hint = tryShapeGroup(groups[d], d, HouseType.COLOR);
                    if (hint != null)
                        // return color-shape hint
                        return hint;
                }
            }
        }
        // no hint
        return null;
    }

    /**
     * Searches digit by digit for size rows whose cells for that digit fall in exactly size
     * columns, and then for size columns whose cells fall in exactly size rows. Such a pattern
     * lets the digit be cleared from the rest of those columns or rows. The first digit and
     * combination for which findDigitEliminations finds such cells is returned; solve calls this
     * with 2, 3 and 4.
     */
    public final HintResult findFish(final int size) {
        final List<CellGroup> rowGroups = new ArrayList<>();
        final List<CellGroup> columnGroups = new ArrayList<>();
        Set<Integer> test;
        // Digits are tried in ascending order, and for each digit the row-based pattern is tried
        // before the column-based one.
        for (int d = 1; d <= board.size; d++) {
            rowGroups.clear();
            // create representation of the digit in each row
            for (int i = 0; i < board.size; i++) {
                // Rows where the digit has fewer than 2 or more than size candidate cells are
                // skipped, because more than size cells in one row already span more than size
                // columns.
                List<Integer>[] row = board.rowCandidates(i);
                // only do this when subset of size
                if (row[d].size() < 2
                        || row[d].size() > size)
                    continue;
                // The group index holds the row number; only the group's cells are used later.
                CellGroup cellGroup = new CellGroup(i, row[d]);
                rowGroups.add(cellGroup);
            }
            List<List<CellGroup>> comboBuilder =
                    new ArrayList<>();
            // Builds every set of size eligible rows; with fewer eligible rows than size the
            // result is empty and the row pass finds nothing.
            buildGroupCombinations(comboBuilder, new ArrayList<>(),
                    rowGroups, 0, size - 1, 0);
            // test each combination for availability
            List<Integer> columns = new ArrayList<>();
            // In the row pass this set collects column numbers (cell % size), and the check below
            // needs exactly size distinct columns.
            HashSet<Integer> conflictRows = new HashSet<>();
            for (int index = 0; index < comboBuilder.size(); index++) {
                // reset
                conflictRows.clear();
                columns.clear();
                for (int group = 0; group < comboBuilder.get(index).size(); group++)
                    for (int cell = 0; cell < comboBuilder.get(index).get(group).cells.size(); cell++) {
                        // columns collects cell indices rather than column numbers; these are the
                        // pattern's own cells, passed to findDigitEliminations and reported in the
                        // hint.
                        columns.add(comboBuilder.get(index).get(group).cells.get(cell));
                        // mark column as conflict
                        conflictRows.add(comboBuilder.get(index).get(group).cells.get(cell) % board.size);
                    }
                // test amount of conflict columns and subset size
                if (conflictRows.size() != size)
                    continue;
                // test on mark columns for digit conflict
                test = board.findDigitEliminations(2, columns, d);
                // trigger
                if (test.size() > 0) {
                    // Example on a 9x9 board: digit 4 appears in row 1 only in cells 11 and 15,
                    // and in row 5 only in cells 47 and 51. All four fall in columns {2, 6}, so 4
                    // can be cleared from the other cells of columns 2 and 6.
                    return new HintResult(columns, test, d, HouseType.COLUMN);
                }
            }
            // The column pass mirrors the row pass: column groups are combined, and the distinct
            // rows of their cells are counted.
            columnGroups.clear();
            // create representation of the digit in each column
            for (int i = 0; i < board.size; i++) {
                List<Integer>[] column = board.columnCandidates(i);
                // only do this when subset of size
                if (column[d].size() < 2
                        || column[d].size() > size)
                    continue;
                CellGroup cellGroup = new CellGroup(i, column[d]);
                columnGroups.add(cellGroup);
            }
            // A new list is needed because comboBuilder still holds the row combinations, and the
            // builder only appends.
            comboBuilder = new ArrayList<>();
            buildGroupCombinations(comboBuilder, new ArrayList<>(),
                    columnGroups, 0, size - 1, 0);
            // test each combination for availability
            columns = new ArrayList<>();
            conflictRows.clear();
            for (int index = 0; index < comboBuilder.size(); index++) {
                // reset
                conflictRows.clear();
                columns.clear();
                for (int group = 0; group < comboBuilder.get(index).size(); group++)
                    for (int cell = 0; cell < comboBuilder.get(index).get(group).cells.size(); cell++) {
                        columns.add(comboBuilder.get(index).get(group).cells.get(cell));
                        // mark row as conflict
                        conflictRows.add(comboBuilder.get(index).get(group).cells.get(cell) / board.size);
                    }
                // test amount of conflict rows and subset size
                if (conflictRows.size() != size)
                    continue;
                // test on mark rows for digit conflict
                test = board.findDigitEliminations(1, columns, d);
                // trigger
                if (test.size() > 0) {
                    return new HintResult(columns, test, d, HouseType.ROW);
                }
            }
        }
        return null;
    }

    /**
     * Appends to result every combination of k + 1 groups from input, keeping input order, by
     * recursive depth-first choice. offset is how many elements were chosen before this call, and
     * start is the first input index still allowed; callers pass an empty temp, offset 0 and start
     * 0. Each branch copies its prefix, so sibling branches never share a list.
     */
    public final void buildGroupCombinations(final List<List<CellGroup>> result,
                                 final List<CellGroup> temp, final List<CellGroup> input,
                                 final int offset, final int k, final int start) {
        List<CellGroup> dis = new ArrayList<>(temp);
        // At the top level the bound leaves k elements after i; at deeper levels it can run past
        // the end of input, which the guard below catches. For k = 1 and three groups this yields
        // [0,1], [0,2] and [1,2], and with fewer than k + 1 groups it yields nothing.
        for (int i = start; i < input.size() - k + start; i++) {
            if (i < input.size()) {
                final List<CellGroup> test = new ArrayList<>(dis);
                test.add(input.get(i));
                // While offset is below k the prefix is extended by recursion. Once offset reaches
                // k the list holds k + 1 elements and is added to result.
                if (offset < k) {
                    // recursion
                    buildGroupCombinations(result, test, input, offset + 1, k, i + 1);
                } else if (offset >= k)
                    result.add(test);
            }
        }
    }

    /**
     * Same recursion as buildGroupCombinations, applied to digits; with 9 digits and k = 2 it
     * yields all 84 triples in lexicographic order.
     */
    public final void buildDigitCombinations(final List<List<Integer>> result,
                                final List<Integer> temp, final List<Integer> input,
                                final int offset, final int k, final int start) {
        List<Integer> dis = new ArrayList<>(temp);
        for (int i = start; i < input.size() - k + start; i++) {
            if (i < input.size()) {
                final List<Integer> test = new ArrayList<>(dis);
                test.add(input.get(i));
                if (offset < k) {
                    // recursion
                    buildDigitCombinations(result, test, input, offset + 1, k, i + 1);
                } else if (offset >= k)
                    result.add(test);
            }
        }
    }

    /**
     * Returns every cell that lies in a house shared by both cells: the whole common row, column
     * or shape, plus all cells of every color both carry. The result includes the two cells
     * themselves, and it is empty when they share no house or are the same cell. The xy-wing
     * search uses an empty result to tell that a pincer does not see the pivot.
     */
    public final Set<Integer> commonPeers(
            CellPeers first, CellPeers second) {
        Set<Integer> candidates = new HashSet<>();
        int a1 = first.cell;
        int row1 = first.row;
        int column1 = first.column;
        int shape1 = first.shape;
        // Colors become a bitmask with bit c for color c, and color 0, meaning no color, sets bit
        // 0. For example, colors 3 and 0 give 9 and colors 3 and 5 give 41; 9 & 41 is 9, and
        // clearing bit 0 leaves 8, so only color 3 is shared.
        int intA = (1 << first.secondColor) | (1 << first.firstColor);
        int a2 = second.cell;
        int row2 = second.row;
        int column2 = second.column;
        int shape2 = second.shape;
        int intB = (1 << second.secondColor) | (1 << second.firstColor);
        // The same cell is not treated as its own peer, so the result is empty.
        if (a1 == a2)
            return candidates;
        // add all from common row
        if (row1 == row2)
            for (int i = row1 * board.size; i < (row1 + 1) * board.size; i++)
                candidates.add(i);
        // add all from common column
        if (column1 == column2)
            for (int i = column1; i < board.cellCount; i += board.size)
                candidates.add(i);
        // add all from common shape
        if (shape1 == shape2)
            for (int i : board.cellsOfShape(shape1))
                candidates.add(i);
        // common colors of both cells, color 0 means none
        int common = (intA & intB) & ~1;
        // Each shared color adds all of its cells; bit 0 was cleared above, so the missing-color
        // value adds nothing.
        for (int i = 1; i <= board.size; i++) {
            if (((1 << i) & common) != 0)
                candidates.addAll(board.cellsOfColor(i));
        }
        return candidates;
    }

    /**
     * Stores the board, then tries, in this order: naked single, hidden single, naked pair, hidden
     * pair, locked sets of 2 and 3, naked and hidden triples and quads, x-wing, swordfish, xy-wing
     * and jellyfish. The first that applies is shown on the owner and returned. If none applies,
     * the title is set to the unexpected-error text and UNEXPECTED is returned, so solve never
     * returns null.
     */
    public Technique solve(Context context, Board currentBoard) {
        board = currentBoard;
        Placement placement = null;
        // NAKED SINGLE
        for (int i = 0; i < board.emptyCells.size(); i++) {
            // The naked single is the first empty cell, in emptyCells order, with exactly one
            // candidate. applyPlacement does not read the house type for naked singles, so SHAPE
            // here has no effect on the display.
            if (board.candidates(board.emptyCells.get(i)).size() == 1) {
                placement = new Placement(
                        board.emptyCells.get(i),
                        board.candidates(board.emptyCells.get(i)).get(0),
                        HouseType.SHAPE);
                break;
            }
        }
        if (placement != null) {
            applyPlacement(context, Technique.NAKED_SINGLE, placement);
            return Technique.NAKED_SINGLE;
        }
        // HIDDEN SINGLE
        for (int row = 0; row < board.size; row++) {
            // Hidden singles are sought per house kind, in the order rows, columns, shapes,
            // colors. Within a house, the lowest digit that has exactly one candidate cell wins.
            List<Integer>[] loop = board.rowCandidates(row);
            for (int d = 1; d <= board.size; d++)
                if (loop[d].size() == 1) {
                    int offset = loop[d].get(0);
                    placement = new Placement(offset, d, HouseType.ROW);
                    // This break leaves only the digit loop; the check after it stops the house
                    // loop, and the later house kinds are skipped while placement is set.
                    break;
                }
            if (placement != null)
                break;
        }
        // next setup
        if (placement == null) {
            for (int column = 0; column < board.size; column++) {
                List<Integer>[] loop = board.columnCandidates(column);
                for (int d = 1; d <= board.size; d++)
                    if (loop[d].size() == 1) {
                        int offset = loop[d].get(0);
                        placement = new Placement(offset, d, HouseType.COLUMN);
                        break;
                    }
                if (placement != null)
                    break;
            }
        }
        if (placement == null) {
            for (int shape = 1; shape <= board.size; shape++) {
                List<Integer>[] loop = board.shapeCandidates(shape);
                for (int d = 1; d <= board.size; d++)
                    if (loop[d].size() == 1) {
                        int offset = loop[d].get(0);
                        placement = new Placement(offset, d, HouseType.SHAPE);
                        break;
                    }
                if (placement != null)
                    break;
            }
        }
        if (placement == null) {
            // HIDDEN SINGLE
            for (int color = 1; color <= board.size; color++) {
                List<Integer>[] loop = board.colorCandidates(color);
                for (int d = 1; d <= board.size; d++)
                    if (loop[d].size() == 1) {
                        int offset = loop[d].get(0);
                        placement = new Placement(offset, d, HouseType.COLOR);
                        break;
                    }
                if (placement != null)
                    break;
            }
        }
        if (placement != null) {
            applyPlacement(context, Technique.HIDDEN_SINGLE, placement);
            return Technique.HIDDEN_SINGLE;
        }
        // Group techniques follow in this order. Moving these blocks changes which technique is
        // reported when several apply at once.
        HintResult hintPair = findNakedSubset(2);
        if (hintPair != null) {
            applyGroupHint(context, Technique.NAKED_PAIR, hintPair);
            return Technique.NAKED_PAIR;
        }
        hintPair = findHiddenSubset(2);
        if (hintPair != null) {
            applyGroupHint(context, Technique.HIDDEN_PAIR, hintPair);
            return Technique.HIDDEN_PAIR;
        }
        hintPair = findLockedSet(2);
        if (hintPair != null) {
            // Locked sets of both sizes are reported as CCM.
            applyGroupHint(context, Technique.CCM, hintPair);
            return Technique.CCM;
        }
        hintPair = findLockedSet(3);
        if (hintPair != null) {
            applyGroupHint(context, Technique.CCM, hintPair);
            return Technique.CCM;
        }
        HintResult hintTriple = findNakedSubset(3);
        if (hintTriple != null) {
            applyGroupHint(context, Technique.NAKED_TRIPLE, hintTriple);
            return Technique.NAKED_TRIPLE;
        }
        hintTriple = findHiddenSubset(3);
        if (hintTriple != null) {
            applyGroupHint(context, Technique.HIDDEN_TRIPLE, hintTriple);
            return Technique.HIDDEN_TRIPLE;
        }
        HintResult hintQuad = findNakedSubset(4);
        if (hintQuad != null) {
            applyGroupHint(context, Technique.NAKED_QUAD, hintQuad);
            return Technique.NAKED_QUAD;
        }
        hintQuad = findHiddenSubset(4);
        if (hintQuad != null) {
            applyGroupHint(context, Technique.HIDDEN_QUAD, hintQuad);
            return Technique.HIDDEN_QUAD;
        }
        HintResult hintFish = findFish(2);
        if (hintFish != null) {
            applyGroupHint(context, Technique.X_WING, hintFish);
            return Technique.X_WING;
        }
        hintFish = findFish(3);
        if (hintFish != null) {
            applyGroupHint(context, Technique.SWORD_FISH, hintFish);
            return Technique.SWORD_FISH;
        }
        // xy-wing
        XyWing xyWing = null;
        // get all cells with 2 candidates
        List<CellPeers> intersectionCells = new ArrayList<>();
        // Only cells with exactly two candidates can serve as pivot or pincer. CellPeers keeps
        // both digits together with the cell's row, column, shape and colors.
        for (int i = 0; i < board.emptyCells.size(); i++)
            if (board.candidates(board.emptyCells.get(i)).size() == 2) {
                intersectionCells.add(
                        new CellPeers(
                                board,
                                board.emptyCells.get(i),
                                board.candidates(
                                        board.emptyCells.get(i)).get(0),
                                board.candidates(
                                        board.emptyCells.get(i)).get(1)));
            }
        // Tries every ordered triple of distinct two-candidate cells as pivot, first pincer and
        // second pincer. The label lets the first success leave all three loops at once.
        findXyWing:
        for (int i1 = 0; i1 < intersectionCells.size(); i1++) {
            // pivot cell
            CellPeers cell1 = intersectionCells.get(i1);
            int a = cell1.cell;
            // Candidates as bitmasks with bit d for digit d; for example {2,5} gives 36.
            int digits1 = (1 << cell1.firstDigit) | (1 << cell1.secondDigit);
            for (int i2 = 0; i2 < intersectionCells.size(); i2++) {
                // first pincer
                CellPeers cell2 = intersectionCells.get(i2);
                int b = cell2.cell;
                if (b == a)
                    continue;
                // The first pincer must share exactly one digit with the pivot. For example, pivot
                // {2,5} (36) and pincer {2,7} (132) share only 2 (4).
                int digits2 = (1 << cell2.firstDigit) | (1 << cell2.secondDigit);
                // test if exactly 1 common candidate between pivot and first pincer
                if (Integer.bitCount(digits2 & digits1) != 1)
                    continue;
                for (int i3 = 0; i3 < intersectionCells.size(); i3++) {
                    // second pincer
                    CellPeers cell3 = intersectionCells.get(i3);
                    int c = cell3.cell;
                    if (c == a || c == b)
                        continue;
                    // digits1 ^ digits2 holds the two digits found in only one of them, here {5,7}
                    // (160). The second pincer must hold both, so it is {5,7}. The digit shared by
                    // both pincers is then digits3 & digits2 = 128, and 31 -
                    // numberOfLeadingZeros(128) = 7 picks it out.
                    int digits3 = (1 << cell3.firstDigit) | (1 << cell3.secondDigit);
                    // second pincer holds both candidates not shared by pivot and first pincer
                    if (Integer.bitCount((digits1 ^ digits2) & digits3) != 2)
                        continue;
                    // digit shared by both pincers
                    int select = 31 - Integer.numberOfLeadingZeros(digits3 & digits2);
                    // get common peers of pivot and each pincer
                    Set<Integer> set1 = commonPeers(cell1, cell2);
                    // The pivot must share a house with each pincer; commonPeers is empty when it
                    // does not.
                    if (set1.size() == 0)
                        continue;
                    Set<Integer> set2 = commonPeers(cell1, cell3);
                    if (set2.size() == 0)
                        continue;
                    // merge peers
                    Set<Integer> set3 = new HashSet<>(set1);
                    // set3 joins the pivot's shared houses with both pincers and is stored in the
                    // XyWing together with S and the eliminations.
                    set3.addAll(set2);
                    // peers of each pincer
                    Set<Integer> s1 = new HashSet<>();
                    Set<Integer> s2 = new HashSet<>();
                    // s1 and s2 gather every cell in the row, column, shape and both colors of
                    // each pincer, including the pincer itself.
                    for (int i = cell2.row * board.size; i < (cell2.row + 1) * board.size; i++)
                        s1.add(i);
                    for (int i = cell3.row * board.size; i < (cell3.row + 1) * board.size; i++)
                        s2.add(i);
                    for (int column = cell2.column; column < board.cellCount; column += board.size)
                        s1.add(column);
                    for (int column = cell3.column; column < board.cellCount; column += board.size)
                        s2.add(column);
                    for (int s : board.cellsOfShape(cell2.shape))
                        s1.add(s);
                    for (int s : board.cellsOfShape(cell3.shape))
                        s2.add(s);
                    for (int s : board.cellsOfColor(cell2.firstColor))
                        s1.add(s);
                    for (int s : board.cellsOfColor(cell3.firstColor))
                        s2.add(s);
                    for (int s : board.cellsOfColor(cell2.secondColor))
                        s1.add(s);
                    for (int s : board.cellsOfColor(cell3.secondColor))
                        s2.add(s);
                    // cells seen by both pincers
                    Set<Integer> S = new HashSet<>();
                    // S keeps the cells seen by both pincers. Whichever of its digits the pivot
                    // takes, one pincer must hold select, so no cell in S can keep that digit.
                    for (int s : s1)
                        if (s2.contains(s))
                            S.add(s);
                    // remove both pincers
                    S.remove(Integer.valueOf(cell2.cell));
                    S.remove(Integer.valueOf(cell3.cell));
                    // board.eliminations is reused as the output set and cleared for each
                    // candidate wing, so it holds only the cells of the current wing.
                    board.eliminations.clear();
                    for (int s : S)
                        // elimination test only on SELECT candidate
                        if (board.hasCandidate(s, select))
                            board.eliminations.add(s);
                    if (board.eliminations.size() > 0) {
                        List<Integer> hintCells = new ArrayList<>();
                        hintCells.add(cell1.cell);
                        hintCells.add(cell2.cell);
                        hintCells.add(cell3.cell);
                        // The wing cells are listed pivot first, then the first and second pincer.
                        xyWing = new XyWing(
                                hintCells,
                                set3, S, board.eliminations,
                                select);
                        break findXyWing;
                    }
                }
            }
        }
        // The xy-wing is displayed here rather than through applyGroupHint. The three wing cells
        // become conflict cells, the eliminations are marked, and the pincer peers, minus the wing
        // cells, become fixed.
        if (xyWing != null) {
            // setup output
            int digit = xyWing.digit;
            owner.setTitle(Technique.describe(
                    Technique.XY_WING,
                    context, digit));
            List<Integer> wingCells = xyWing.cells;
            Set<Integer> pincerPeers = xyWing.pincerPeers;
            owner.conflictCells.addAll(wingCells);
            owner.markedCells.addAll(xyWing.eliminations);
            owner.fixedCells.addAll(pincerPeers);
            // remove wing cells from fixed cells
            owner.fixedCells.removeAll(wingCells);
            // mark all cells as filled
            for (int i = 0; i < board.cellCount; i++)
                owner.filledCells.add(i);
            // After these removals filledCells holds every cell except the pivot peers and the
            // pincer peers.
            owner.filledCells.removeAll(xyWing.pivotPeers);
            owner.filledCells.removeAll(pincerPeers);
            owner.pendingSelection = digit;
            return Technique.XY_WING;
        }
        // Jellyfish is tried only after the xy-wing search.
        hintFish = findFish(4);
        if (hintFish != null) {
            applyGroupHint(context, Technique.JERRY_FISH, hintFish);
            return Technique.JERRY_FISH;
        }
        // show error message
        owner.setTitle(Technique.describe(
                Technique.UNEXPECTED,
                context, 9999));
        // The error title is built through describe with 9999 as its digit argument; this is the
        // only path on which solve returns UNEXPECTED.
        return Technique.UNEXPECTED;
    }

    /**
     * Looks only for placements. It first looks for a house with exactly one empty cell, trying
     * rows, columns, shapes and colors, and reports it as FILL_LAST_ONE. Failing that, for each
     * digit it looks for a house where only one empty cell can take that digit, and reports it as
     * CRBE. Unlike solve it returns null when neither exists, so callers have to handle null.
     */
    public Technique findFillHint(Context context, Board currentBoard) {
        board = currentBoard;
        Placement placement = null;
        // FULL ROW
        for (int i = 0; i < board.size; i++) {
            // cell ends as the last empty cell seen; it is used only when exactly one empty cell
            // exists.
            int cell = -1;
            // read row from front
            int front = i * board.size;
            // set bits are the digits still missing in the row
            int candidate = (1 << (board.size + 1)) - 1;
            // detect solitude
            int solitude = 0;
            // candidate starts with bits 0..size set, and each filled cell clears its digit's bit,
            // so with a single empty cell the highest remaining bit is the missing digit. On a 9x9
            // board, 1023 with every digit but 4 cleared leaves 17, and 31 -
            // numberOfLeadingZeros(17) = 4.
            for (int column = front; column < (1 + i) * board.size; column++)
                if (board.values[column] == 0) {
                    solitude++;
                    cell = column;
                } else
                    candidate &= ~(1 << board.values[column]);
            // Rows with no empty cell, or with several, produce no placement.
            if (solitude == 1)
                placement = new Placement(cell, 31 - Integer.numberOfLeadingZeros(candidate), HouseType.ROW);
            if (placement != null)
                break;
        }
        // FULL COLUMN
        if (placement == null) {
            for (int i = 0; i < board.size; i++) {
                int cell = -1;
                // set bits are the digits still missing in the column
                int candidate = (1 << (board.size + 1)) - 1;
                // detect solitude
                int solitude = 0;
                for (int column = i; column < board.cellCount; column += board.size)
                    if (board.values[column] == 0) {
                        solitude++;
                        cell = column;
                    } else
                        candidate &= ~(1 << board.values[column]);
                if (solitude == 1)
                    placement = new Placement(cell, 31 - Integer.numberOfLeadingZeros(candidate), HouseType.COLUMN);
                if (placement != null)
                    break;
            }
        }
        // FULL SHAPE
        if (placement == null) {
            for (int i = 1; i <= board.size; i++) {
                int cell = -1;
                // set bits are the digits still missing in the shape
                int candidate = (1 << (board.size + 1)) - 1;
                // detect solitude
                int solitude = 0;
                // shapeCells lists the cell indices of each shape, keyed by shape numbers 1..size.
                for (int column : board.shapeCells.get(i))
                    if (board.values[column] == 0) {
                        solitude++;
                        cell = column;
                    } else
                        candidate &= ~(1 << board.values[column]);
                if (solitude == 1)
                    placement = new Placement(cell, 31 - Integer.numberOfLeadingZeros(candidate), HouseType.SHAPE);
                if (placement != null)
                    break;
            }
        }
        // FULL COLOR
        if (placement == null) {
            for (int i = 1; i <= board.size; i++) {
                // The pair is read as cell (first) and digit (second); null means this color gives
                // no placement.
                IntPair pair = board.lastEmptyInColor(i);
                if (pair != null) {
                    placement = new Placement(pair.first,
                            pair.second, HouseType.COLOR);
                    break;
                }
            }
        }
        // FILL LAST ONE
        if (placement != null) {
            applyPlacement(context, Technique.FILL_LAST_ONE, placement);
            return Technique.FILL_LAST_ONE;
        }
        // CRBE
        // col row bloc exclusion
        for (int digit = 1; digit <= board.size; digit++) {
            // Digits are the outer loop, so the lowest digit with a single position anywhere wins.
            // The inner index r checks row r, column r, shape r + 1 and color r + 1, in that
            // order.
            placement = null;
            for (int row = 0; row < board.size; row++) {
                int first = row * board.size;
                int last = (1 + row) * board.size;
                int counter = 0;
                // -100 only marks that no cell was found. It is always replaced before use,
                // because a placement is built only when counter is 1.
                int offset = -100;
                for (int cell = first; cell < last; cell++)
                    if (board.isEmpty(cell) && board.canPlace(cell, digit)) {
                        counter++;
                        offset = cell;
                    }
                // Exactly one empty cell of the row accepts digit according to canPlace.
                if (counter == 1)
                    if (board.isEmpty(offset)) {
                        placement = new Placement(offset, digit, HouseType.ROW);
                        break;
                    }
                counter = 0;
                offset = -100;
                // The same index serves as a column number, stepping by size down that column.
                for (int column = row; column < board.cellCount; column += board.size)
                    if (board.isEmpty(column) && board.canPlace(column, digit)) {
                        counter++;
                        offset = column;
                    }
                if (counter == 1)
                    if (board.isEmpty(offset)) {
                        placement = new Placement(offset, digit, HouseType.COLUMN);
                        break;
                    }
                counter = 0;
                offset = -100;
                for (int c : board.shapeCells.get(1 + row))
                    if (board.isEmpty(c) && board.canPlace(c, digit)) {
                        counter++;
                        offset = c;
                    }
                if (counter == 1)
                    if (board.isEmpty(offset)) {
                        placement = new Placement(offset, digit, HouseType.SHAPE);
                        break;
                    }
                // check in color
                offset = board.singleCellInColor(1 + row, digit);
                // singleCellInColor yields a cell index for color r + 1 and digit, and a negative
                // value when there is none.
                if (offset >= 0)
                    if (board.isEmpty(offset)) {
                        placement = new Placement(offset, digit, HouseType.COLOR);
                        break;
                    }
            }
            if (placement != null)
                break;
        }
        if (placement != null) {
            applyPlacement(context, Technique.CRBE, placement);
            return Technique.CRBE;
        }
        // No fill-style placement exists, and nothing on the owner has been changed.
        return null;
    }

    /**
     * Checks whether all given cells share one color and, if so, asks findDigitEliminations for
     * cells of that color that can lose d. A cell's color code keeps one color in its ones digit
     * and one in its tens digit, with 0 meaning none. If some cell has two colors, all cells must
     * contain that cell's ones-digit color, or else its tens-digit color. Otherwise all codes must
     * be equal and non-zero.
     */
    public final HintResult tryColorGroup(List<Integer> groups, int d, HouseType type) {
        // look for a cell lying in two colors
        int color1 = 0;
        boolean hasTwoColors = false;
        for (int b : groups) {
            // color code AB: two colors A and B, 0 means none
            color1 = board.cellColors[b];
            // Example: code 35 means colors 5 and 3, while code 30 holds only color 3 and does not
            // count as two colors.
            if (color1 % 10 != 0 && (color1 / 10) % 10 != 0) {
                hasTwoColors = true;
                break;
            }
        }
        // color1 still holds the code of the first two-color cell found, because the loop broke on
        // it.
        if (hasTwoColors) {
            // AB into A and B
            int digitFixA1 = color1 % 10;
            int digitFixA2 = (color1 / 10) % 10;
            // test if all cells lie in color A
            boolean allInA1 = true;
            // A cell matches color A when either of its two code digits equals A, so codes 53 and
            // 5 both match A = 5.
            for (int b : groups) {
                int color = board.cellColors[b];
                int a1 = color % 10;
                int a2 = (color / 10) % 10;
                if (digitFixA1 != a1 && digitFixA1 != a2) {
                    allInA1 = false;
                    break;
                }
            }
            // otherwise all cells have to lie in color B
            if (!allInA1) {
                // If color A fails, every cell must contain color B, or the group is not confined
                // to one color.
                for (int b : groups) {
                    int color = board.cellColors[b];
                    int a1 = color % 10;
                    int a2 = (color / 10) % 10;
                    if (digitFixA2 != a1 && digitFixA2 != a2)
                        return null;
                }
            }
        } else {
            // test if all cells in same color
            int color = board.cellColors[groups.get(0)];
            // Without any two-color cell the codes must match exactly, and a zero code means the
            // first cell has no color at all.
            if (color == 0) {
                // no common color
                return null;
            }
            for (int i1 = 1; i1 < groups.size(); i1++) {
                if (color != board.cellColors[groups.get(i1)])
                    return null;
            }
        }
        // at this point, we got a color candidate
        // check for candidates and labeled cells
        Set<Integer> test = board.findDigitEliminations(4, groups, d);
        // The hint's primary house is COLOR, where the eliminations lie, and type records the
        // house the digit was confined in.
        if (test.size() > 0) {
            return new HintResult(groups, test, d, HouseType.COLOR, type);
        }
        return null;
    }

    /**
     * All cells must share the same cell % size. Only then is findDigitEliminations asked, with
     * code 2, for the rest of that column. groups must not be empty; findLockedSet only passes
     * lists of exactly size cells.
     */
    public final HintResult tryColumnGroup(List<Integer> groups, int d, HouseType type) {
        boolean all = true;
        int column = groups.get(0) % board.size;
        for (int i1 = 1; i1 < groups.size(); i1++) {
            if (groups.get(i1) % board.size != column) {
                all = false;
                break;
            }
        }
        if (!all)
            return null;
        Set<Integer> test = board.findDigitEliminations(2, groups, d);
        if (test.size() > 0) {
            return new HintResult(groups, test, d, HouseType.COLUMN, type);
        }
        return null;
    }

    /**
     * All cells must share the same cell / size. Only then is findDigitEliminations asked, with
     * code 1, for the rest of that row.
     */
    public final HintResult tryRowGroup(List<Integer> groups, int d, HouseType type) {
        boolean all = true;
        int row = groups.get(0) / board.size;
        for (int i1 = 1; i1 < groups.size(); i1++) {
            if (groups.get(i1) / board.size != row) {
                all = false;
                break;
            }
        }
        if (!all)
            return null;
        Set<Integer> test = board.findDigitEliminations(1, groups, d);
        if (test.size() > 0) {
            return new HintResult(groups, test, d, HouseType.ROW, type);
        }
        return null;
    }

    /**
     * All cells must have the same cellShapes entry. Only then is findDigitEliminations asked,
     * with code 3, for the rest of that shape.
     */
    public final HintResult tryShapeGroup(List<Integer> groups, int d, HouseType type) {
        // check for same shape condition
        boolean all = true;
        int shape1 = board.cellShapes[groups.get(0)];
        for (int i1 = 1; i1 < groups.size(); i1++) {
            if (board.cellShapes[groups.get(i1)] != shape1) {
                all = false;
                break;
            }
        }
        if (!all)
            return null;
        // at this point, we got all cells in same shape
        // check for candidates and labeled cells
        Set<Integer> test = board.findDigitEliminations(3, groups, d);
        if (test.size() > 0) {
            return new HintResult(groups, test, d, HouseType.SHAPE, type);
        }
        return null;
    }

    /**
     * Turns a subset, locked-set or fish hint into view state. It starts with every cell filled,
     * frees the hint's houses and, except for hidden sets, adds them to fixed cells, then clears
     * any secondary house from the fixed cells. Finally it sets the title from the sorted digits,
     * marks the eliminations and chooses the digit to preselect.
     */
    public final void applyGroupHint(Context context, Technique type, HintResult hint) {
        // collect the houses of the hint cells
        Set<Integer> filledRows = new HashSet<>();
        Set<Integer> filledColumns = new HashSet<>();
        Set<Integer> filledShape = new HashSet<>();
        Set<Integer> common = new HashSet<>();
        Set<Integer> temp = new HashSet<>();
        List<Integer> cells = hint.cells;
        Set<Integer> digits = hint.digits;
        HouseType type1 = hint.type;
        HouseType type2 = hint.secondaryType;
        // Rows, columns and shapes are gathered as the union over the hint cells, while colors are
        // kept as the intersection, so only colors every hint cell carries survive.
        for (int i = 0; i < cells.size(); i++) {
            filledRows.add(cells.get(i) / board.size);
            filledColumns.add(cells.get(i) % board.size);
            filledShape.add(board.cellShapes[cells.get(i)]);
            // get colors of the cell
            int cellDigits = board.cellColors[cells.get(i)];
            // Decimal color code: the ones digit and the tens digit are the two colors, with 0
            // meaning none.
            int AC = cellDigits % 10;
            int BC = (cellDigits / 10) % 10;
            // keep common colors in turn
            // initialization with first element
            if (i == 0) {
                common.add(AC);
                common.add(BC);
            } else {
                // intersect last common colors and current colors
                temp.clear();
                temp.add(AC);
                temp.add(BC);
                common.retainAll(temp);
            }
        }
        // Color 0 means no color and is dropped, so common can end empty, in which case the COLOR
        // branches below free nothing.
        common.remove(0);
        // mark all cells as filled
        for (int i = 0; i < board.cellCount; i++)
            owner.filledCells.add(i);
        // x-wing (two FOLD)
        if (type == Technique.X_WING
                // sword-fish (three FOLD)
                || type == Technique.SWORD_FISH
                // jelly-fish (four FOLD)
                || type == Technique.JERRY_FISH) {
            // remove rows
            for (int i : filledRows)
                for (int offset = i * board.size; offset < (1 + i) * board.size; offset++)
                    owner.filledCells.remove(offset);
            // remove columns
            for (int i : filledColumns)
                for (int offset = i; offset < board.cellCount; offset += board.size)
                    owner.filledCells.remove(offset);
            // For fish, type1 is the house kind where the eliminations lie, and findFish only
            // produces ROW or COLUMN. Those lines become fixed except for their cells on the
            // crossing lines, which include the pattern's own cells.
            switch (type1) {
                case ROW:
                    for (int i : filledRows)
                        for (int offset = i * board.size; offset < (1 + i) * board.size; offset++)
                            owner.fixedCells.add(offset);
                    // remove intersection cells
                    for (int i : filledColumns)
                        for (int offset = i; offset < board.cellCount; offset += board.size)
                            owner.fixedCells.remove(offset);
                    break;
                case COLUMN:
                    for (int i : filledColumns)
                        for (int offset = i; offset < board.cellCount; offset += board.size)
                            owner.fixedCells.add(offset);
                    // remove intersection cells
                    for (int i : filledRows)
                        for (int offset = i * board.size; offset < (1 + i) * board.size; offset++)
                            owner.fixedCells.remove(offset);
                    break;
            }
        } else {
            // Other techniques free their primary house. Only non-hidden kinds also add it to
            // fixedCells, so hidden sets show the house without fixed cells.
            switch (type1) {
                case ROW:
                    for (int i : filledRows)
                        for (int offset = i * board.size; offset < (1 + i) * board.size; offset++) {
                            owner.filledCells.remove(offset);
                            if (type != Technique.HIDDEN_PAIR
                                    && type != Technique.HIDDEN_TRIPLE
                                    && type != Technique.HIDDEN_QUAD)
                                // label naked conflict cells as fixed cells
                                owner.fixedCells.add(offset);
                        }
                    break;
                case COLUMN:
                    for (int i : filledColumns)
                        for (int offset = i; offset < board.cellCount; offset += board.size) {
                            owner.filledCells.remove(offset);
                            if (type != Technique.HIDDEN_PAIR
                                    && type != Technique.HIDDEN_TRIPLE
                                    && type != Technique.HIDDEN_QUAD)
                                // label naked conflict cells as fixed cells
                                owner.fixedCells.add(offset);
                        }
                    break;
                // A shape hint frees every shape touched by a hint cell, and a color hint frees
                // every color all hint cells share.
                case SHAPE:
                    for (int shape : filledShape) {
                        List<Integer> loop = board.cellsOfShape(shape);
                        owner.filledCells.removeAll(loop);
                        if (type != Technique.HIDDEN_PAIR
                                && type != Technique.HIDDEN_TRIPLE
                                && type != Technique.HIDDEN_QUAD)
                            // label naked conflict cells as fixed cells
                            owner.fixedCells.addAll(loop);
                    }
                    break;
                case COLOR:
                    for (int d : common) {
                        List<Integer> loop = board.cellsOfColor(d);
                        owner.filledCells.removeAll(loop);
                        if (type != Technique.HIDDEN_PAIR
                                && type != Technique.HIDDEN_TRIPLE
                                && type != Technique.HIDDEN_QUAD)
                            // cell labeling
                            owner.fixedCells.addAll(loop);
                    }
                    break;
            }
            // remove secondary house from fixed cells
            if (type2 != null) {
                // In this class only the try methods build hints with a secondary house type. That
                // house's cells are freed and removed from the fixed set, so the originating house
                // shows as free but not fixed.
                switch (type2) {
                    case ROW:
                        for (int i : filledRows)
                            for (int offset = i * board.size; offset < (1 + i) * board.size; offset++) {
                                owner.filledCells.remove(offset);
                                // cell labeling: remove from fixed group
                                owner.fixedCells.remove(offset);
                            }
                        break;
                    case COLUMN:
                        for (int i : filledColumns)
                            for (int offset = i; offset < board.cellCount; offset += board.size) {
                                owner.filledCells.remove(offset);
                                // cell labeling: remove from fixed group
                                owner.fixedCells.remove(offset);
                            }
                        break;
                    case SHAPE:
                        for (int shape : filledShape) {
                            List<Integer> loop = board.cellsOfShape(shape);
                            owner.filledCells.removeAll(loop);
                            // cell labeling: remove from fixed group
                            owner.fixedCells.removeAll(loop);
                        }
                        break;
                    case COLOR:
                        for (int d : common) {
                            List<Integer> loop = board.cellsOfColor(d);
                            owner.filledCells.removeAll(loop);
                            // cell labeling: remove from fixed group
                            owner.fixedCells.removeAll(loop);
                        }
                        break;
                }
            }
        }
        // Digits are sorted for the title and joined with commas, so {7, 2} prints as 2,7, each
        // formatted with the default locale.
        TreeSet<Integer> treeSet = new TreeSet<>(digits);
        StringBuilder builder = new StringBuilder();
        int treeSetSize = treeSet.size();
        int l = 0;
        for (int k : treeSet) {
            builder.append(String.format(Locale.getDefault(), "%d", k));
            if (++l < treeSetSize)
                builder.append(",");
        }
        // The joined digit list fills the technique's string resource.
        owner.setTitle(context.getString(type.textResId, builder.toString()));
        // mark conflict candidates
        owner.markedCells.addAll(hint.eliminations);
        // remove cells from fixed cells
        owner.fixedCells.removeAll(cells);
        // Hint cells are first taken out of fixed cells. Hidden kinds then put them back as fixed,
        // while the other kinds show them as conflict cells. For naked, CCM and fish hints
        // pendingSelection ends as the last digit yielded when iterating the digit set; hidden
        // kinds reset it to 0.
        if (type == Technique.HIDDEN_PAIR
                || type == Technique.HIDDEN_TRIPLE
                || type == Technique.HIDDEN_QUAD) {
            // hidden groups
            // label hidden conflict cells as fixed cells
            owner.fixedCells.addAll(cells);
        } else {
            // naked groups
            // label cells as conflict cells
            owner.conflictCells.addAll(cells);
        }
        // naked groups, ccm and fishes
        if (type == Technique.NAKED_PAIR
                || type == Technique.NAKED_TRIPLE
                || type == Technique.NAKED_QUAD
                // ccm
                || type == Technique.CCM
                // x-wing
                || type == Technique.X_WING
                // sword-fish (three FOLD)
                || type == Technique.SWORD_FISH
                // jelly-fish (four FOLD)
                || type == Technique.JERRY_FISH) {
            // assign focus digits to selector
            for (int digit : digits) {
                // assign only last
                owner.pendingSelection = digit;
            }
        }
        // hidden groups
        else if (type == Technique.HIDDEN_PAIR
                || type == Technique.HIDDEN_TRIPLE
                || type == Technique.HIDDEN_QUAD) {
            // reset pending selection
            owner.pendingSelection = 0;
        }
    }

    /**
     * Shows a single-cell placement. Every cell starts filled, then, depending on the technique,
     * the placed cell or its whole house is freed. The cell is marked and made a conflict cell,
     * the title names the digit, and that digit is preselected. Techniques not listed in the
     * switch free nothing.
     */
    public final void applyPlacement(Context context, Technique type, Placement placement) {
        // setup
        int cell = placement.cell;
        int d = placement.digit;
        HouseType cellType = placement.type;
        int row = cell / board.size;
        int column = cell % board.size;
        int shape = board.cellShapes[cell];
        int color = board.cellColors[cell];
        // The two colors of the cell come from its decimal code, and either can be 0.
        int colorFree1 = color % 10;
        int colorFree2 = (color / 10) % 10;
        // mark all cells as filled
        for (int i = 0; i < board.cellCount; i++)
            owner.filledCells.add(i);
        // remove marked cells from filled cells
        boolean removeHouse = false;
        switch (type) {
            case FILL_LAST_ONE:
            case HIDDEN_SINGLE:
                removeHouse = true;
                break;
            // CRBE also frees every cell already holding the digit and switches the board's marker
            // mode to MARKER_LEVEL1.
            case CRBE:
                // free all cells already holding the digit
                for (int i = 0; i < board.cellCount; i++)
                    if (board.values[i] == d)
                        owner.filledCells.remove(i);
                owner.boardState.markerMode = MarkerType.MARKER_LEVEL1;
                removeHouse = true;
                break;
            // A naked single frees only its own cell, and its house type is not read.
            case NAKED_SINGLE:
                owner.filledCells.remove(cell);
                break;
        }
        if (removeHouse) {
            // remove from house
            switch (cellType) {
                case ROW:
                    for (int i = row * board.size; i < (1 + row) * board.size; i++)
                        owner.filledCells.remove(i);
                    break;
                case COLUMN:
                    for (int i = column; i < board.cellCount; i += board.size)
                        owner.filledCells.remove(i);
                    break;
                case SHAPE:
                    List<Integer> shapeList = board.cellsOfShape(shape);
                    owner.filledCells.removeAll(shapeList);
                    break;
                // A cell can belong to two colors, so the code decides which one justified the
                // placement by re-running the matching check on the first color; if that check
                // fails, the second color is freed.
                case COLOR:
                    // cells of both colors of the cell
                    List<Integer> free1 = board.cellsOfColor(colorFree1);
                    List<Integer> free2 = board.cellsOfColor(colorFree2);
                    // decide which color the placement belongs to
                    boolean isLabelFree1 = false;
                    // For CRBE the first color counts if it has this cell as its single spot for
                    // d. For FILL_LAST_ONE it counts if this cell is that color's last empty cell.
                    // For HIDDEN_SINGLE it counts if no other cell of that color still allows d.
                    if (type == Technique.CRBE) {
                        isLabelFree1 = board.singleCellInColor(colorFree1, d) == cell;
                    } else if (type == Technique.FILL_LAST_ONE) {
                        // check for solitude
                        IntPair pair = board.lastEmptyInColor(colorFree1);
                        isLabelFree1 = pair != null && pair.first == cell;
                    } else if (type == Technique.HIDDEN_SINGLE) {
                        // check if digit occurs in other cells of the color
                        isLabelFree1 = true;
                        for (int b : free1)
                            if (b != cell && board.candidates(b).contains(d)) {
                                isLabelFree1 = false;
                                break;
                            }
                    }
                    if (isLabelFree1) {
                        owner.filledCells.removeAll(free1);
                    } else {
                        owner.filledCells.removeAll(free2);
                    }
                    break;
            }
        }
        // describe formats the placed digit into the technique's title text.
        owner.setTitle(Technique.describe(type, context, d));
        owner.markedCells.add(cell);
        owner.conflictCells.add(cell);
        owner.pendingSelection = d;
    }

    /**
     * Techniques the finder can report, each with a level and the string resource used for its
     * title. The levels run from 0 to 15 in the order findFillHint and then solve try the
     * techniques, with UNEXPECTED last.
     */
    public enum Technique {
        FILL_LAST_ONE(0, R.string.app_fill_last_one),
        CRBE(1, R.string.app_crbe),
        NAKED_SINGLE(2, R.string.app_naked_single),
        HIDDEN_SINGLE(3, R.string.app_hidden_single),
        NAKED_PAIR(4, R.string.app_naked_pair),
        HIDDEN_PAIR(5, R.string.app_hidden_pair),
        CCM(6, R.string.app_ccm),
        NAKED_TRIPLE(7, R.string.app_naked_triple),
        HIDDEN_TRIPLE(8, R.string.app_hidden_triple),
        NAKED_QUAD(9, R.string.app_naked_quad),
        HIDDEN_QUAD(10, R.string.app_hidden_quad),
        X_WING(11, R.string.app_x_wing),
        SWORD_FISH(12, R.string.app_sword_fish),
        XY_WING(13, R.string.app_xy_wing),
        JERRY_FISH(14, R.string.app_jerry_fish),
        UNEXPECTED(15, R.string.app_unexpected_error);

        /**
         * level is only stored here; textResId is read by describe and by applyGroupHint.
         */
        public final int level, textResId;

        Technique(int level,
                         int textResId) {
            this.level = level;
            this.textResId = textResId;
        }

        /**
         * The digit is formatted as text with the default locale and passed as the format argument
         * of the technique's string resource.
         */
        public static String describe(final Technique type, Context ctx, int digit) {
            return ctx.getString(type.textResId,
                    String.format(Locale.getDefault(), "%d", digit));
        }
    }
}
