/*
 * Turns formula text into a tree of IExpression nodes by recursive descent over one string and one
 * cursor, pos, which every reader method advances. parseFormula is the single entry point: it
 * needs the leading '=', parses exactly one expression and rejects any text left over. Operands
 * are chosen by their first character. Words go through parseWord, which turns them into
 * functions, keywords, type ids or constants. Function arguments are first collected as Arg pairs,
 * and then each function checks their count and kinds. LINKLISTIF and view conditions have their
 * own small grammars built on parseComparator, and every error is built by error(), which records
 * the text and the cursor at that moment.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EAggregationEvaluation;
import com.renrotix.formula.constants.NowConstant;
import com.renrotix.formula.constants.TodayConstant;
import com.renrotix.formula.list.CombiList;
import com.renrotix.formula.list.IItemList;
import com.renrotix.formula.list.SimpleExpressionList;
import com.renrotix.formula.reference.AbstractRenrotixElementReference;
import com.renrotix.formula.reference.ConnectionReference;
import com.renrotix.formula.reference.NodeReference;
import com.renrotix.formula.reference.ThisReference;
import com.renrotix.formula.reference.TopLevelElementReference;
import com.renrotix.formula.reference.TypeReference;
import com.renrotix.formula.reference.entry.ConnectionEntryReference;
import com.renrotix.formula.reference.entry.ElementNameReference;
import com.renrotix.formula.reference.entry.NodeEntryReference;
import com.renrotix.formula.reference.entry.RelativeEntryReference;
import com.renrotix.formula.reference.entry.Selector;
import com.renrotix.formula.reference.entry.ThisEntryReference;
import com.renrotix.formula.reference.entry.TopLevelEntryReference;
import com.renrotix.model.EDirection;
import com.renrotix.model.EState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.NumberUtils;
import com.renrotix.view.EDataViewType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Hand-written recursive descent parser of the formula language. A formula is {@code =} followed
 * by one expression:
 * <ul>
 * <li>literals: numbers {@code 12}, {@code -1.5}, with a unit {@code 3 kg}, whole percentages
 * {@code 25%}, and free text in braces {@code {text}};</li>
 * <li>references: {@code #e} (entry of the current element), {@code :t}, {@code !n}, {@code §c}
 * and chains such as {@code :1$2!3} (the most specific level counts), each but an aspect
 * {@code :1$2} optionally followed by {@code #e}; {@code THIS}, {@code THIS#e}, {@code NAME} and
 * type ids {@code T12};</li>
 * <li>functions {@code NAME(arg;arg|condition)} for the node classes of this package, and
 * {@code STATE <comparator> <state>};</li>
 * <li>sub keys {@code expr[key]}.</li>
 * </ul>
 * There are no infix operators. Comparators ({@code = <> != < <= > >=}) appear only in
 * {@code STATE} comparisons, in LINKLISTIF conditions and in view conditions, which follow the bar
 * of TABLEVIEW, KANBAN, TASKVIEW and CALENDAR. Errors are thrown as IllegalArgumentException, which
 * {@link FormulaParserFacade} reports as ParseException.
 */
final class FormulaParser {

    /**
     * An argument: an expression, or a bare word such as STRICT, INCOMING or P7.
     */
    private static final class Arg {
        /**
         * Either an IExpression or, for a bare word that parseOperand(true) did not recognise,
         * that word as a String; the helpers expression and word check which one it is.
         */
        private final Object value;
        /**
         * The argument's source text, trimmed. It is used in error messages, and SUBSET and
         * BARCODE take it as is for their trailing arguments.
         */
        private final String raw;

        private Arg(final Object value, final String raw) {
            this.value = value;
            this.raw = raw;
        }
    }

    private final String text;
    /**
     * Where parsing goes on, or stopped at an error.
     */
    int pos;

    FormulaParser(final String text) {
        this.text = text;
    }

    /**
     * Whitespace is allowed before '='. After the expression only whitespace may follow, so "=#5
     * x" fails with Unexpected 'x' at the position of x.
     */
    IExpression parseFormula() {
        skipWhitespace();
        expect('=');
        final IExpression expression = parseExpression();
        skipWhitespace();
        if (pos < text.length()) {
            throw error("Unexpected '" + text.charAt(pos) + "'");
        }
        return expression;
    }

    // ----------------------------------------------------------------------------------- expressions

    private IExpression parseExpression() {
        // With allowWord false, parseOperand throws instead of returning a word, so this cast
        // always receives an IExpression.
        return (IExpression) parseOperand(false);
    }

    /**
     * Reads one operand and its sub keys. A bare word that is no keyword is returned as String if
     * allowWord is set, else it is an error.
     */
    private Object parseOperand(final boolean allowWord) {
        skipWhitespace();
        if (atEnd()) {
            throw error("Expression expected");
        }
        final char c = text.charAt(pos);
        IExpression expression;
        // The first character picks the operand kind. A '-' counts as a number only when a digit
        // follows, so "- 5" or "-x" end in Unexpected '-'.
        if (c == '{') {
            expression = new UserDefinedValue(readFreeText());
        } else if (Character.isDigit(c) || (c == '-' && isDigitAt(pos + 1))) {
            expression = parseNumberLiteral();
        } else if (c == '#' && isDigitAt(pos + 1)) {
            pos++;
            expression = new RelativeEntryReference(readDigits());
        } else if (isElementPrefix(c) && isDigitAt(pos + 1)) {
            expression = parseElementReference();
        } else if (Character.isLetter(c)) {
            final int start = pos;
            final String word = readWord();
            expression = parseWord(word);
            // parseWord returns null for a word that is neither a keyword, a function, a type id
            // nor a constant.
            if (expression == null) {
                if (!allowWord) {
                    // Resetting pos makes the error point at the start of the word, not behind it.
                    pos = start;
                    throw error("Unknown name " + word);
                }
                // Bare words return before the sub key loop, so they never take a [key].
                return word;
            }
        } else {
            throw error("Unexpected '" + c + "'");
        }
        skipWhitespace();
        // Sub keys chain left to right: #5[a][b] becomes a Selector on a Selector on #5. Each key
        // runs to the first ']', so a key cannot contain ']'.
        while (peek('[')) {
            pos++;
            expression = new Selector(expression, readUntil(']').trim());
            skipWhitespace();
        }
        return expression;
    }

    private IExpression parseNumberLiteral() {
        final int start = pos;
        if (text.charAt(pos) == '-') {
            pos++;
        }
        readDigits();
        // A '.' counts only when a digit follows it; in "3." the dot stays unread and the formula
        // then fails on it.
        if (peek('.') && isDigitAt(pos + 1)) {
            pos++;
            readDigits();
        }
        final String number = text.substring(start, pos);
        try {
            // '%' must follow the digits directly: "25%" is a PercentExpression, while "25 %"
            // gives NumberExpression 25 and then fails on the '%', because a unit must begin with
            // a letter or the one listed sign.
            if (peek('%')) {
                pos++;
                return new PercentExpression(number);
            }
            // Without a unit the number becomes a NumberExpression; "3 kg" becomes a
            // UnitExpression with number "3" and unit "kg".
            final String unit = readUnit();
            return unit == null ? new NumberExpression(number) : new UnitExpression(number, unit);
        } catch (final RuntimeException e) {
            throw error("Invalid number " + text.substring(start, pos) + " (" + e.getMessage() + ")");
        }
    }

    /**
     * A unit follows a number directly or after spaces and starts with a letter, e.g. "kg", "m/s"
     * or "m^2". Returns null if there is none.
     */
    private String readUnit() {
        int i = pos;
        // Only plain spaces are skipped here, not tabs or line breaks. pos moves only if a unit is
        // found, so the spaces before a following token are left to skipWhitespace.
        while (i < text.length() && text.charAt(i) == ' ') {
            i++;
        }
        if (i >= text.length() || !(Character.isLetter(text.charAt(i)) || text.charAt(i) == '\u00b0')) {
            return null;
        }
        final int start = i;
        // The unit continues through letters, digits and the listed signs, so "5 m^2" yields "m^2"
        // and "2 m/s" yields "m/s".
        while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || "\u00b0/^*\u00b7".indexOf(text.charAt(i)) >= 0)) {
            i++;
        }
        pos = i;
        return text.substring(start, i);
    }

    /**
     * A chain of element levels, e.g. ":1$2!3", and an optional entry "#5".
     */
    private IExpression parseElementReference() {
        final int start = pos;
        final String[] ids = new String[4];
        int level = 0;
        int last = -1;
        // Each further prefix must be of a deeper level than the one before, since level becomes
        // last + 1. In ":1$2!3" the levels are 0, 1, 2. In "!3:1" the loop stops before ':', and
        // ":1" is left for the caller, which then fails on it.
        while (!atEnd() && isElementPrefix(text.charAt(pos)) && isDigitAt(pos + 1)
                && elementLevel(text.charAt(pos)) >= level) {
            last = elementLevel(text.charAt(pos));
            pos++;
            ids[last] = readDigits();
            level = last + 1;
        }
        String entryId = null;
        // The entry must follow the chain without spaces, because peek does not skip whitespace.
        if (peek('#') && isDigitAt(pos + 1)) {
            pos++;
            entryId = readDigits();
        }
        // last is never -1 here, as parseOperand calls this only with a prefix and a digit at pos.
        // The default case is therefore aspect level 1, and only ids[last] is used.
        switch (last) {
            case 0:
                return entryId == null ? new TopLevelElementReference(ids[0]) : new TopLevelEntryReference(ids[0], entryId);
            case 2:
                return entryId == null ? new NodeReference(ids[2]) : new NodeEntryReference(ids[2], entryId);
            case 3:
                return entryId == null ? new ConnectionReference(ids[3]) : new ConnectionEntryReference(ids[3], entryId);
            default:
                if (entryId == null) {
                    return aspectReference(NumberUtils.parseId(ids[1]));
                }
                // The error points at the start of the whole chain.
                pos = start;
                throw error("References to entries of aspects are not supported");
        }
    }

    /**
     * The aspect of an aspect link, as {@link com.renrotix.model.proxy.Locator#toFormula()} writes it.
     */
    private static IExpression aspectReference(final long aspectId) {
        // The target ignores the current element and both contexts. It is whatever the global
        // finder returns for the fixed aspect id.
        return new AbstractRenrotixElementReference() {
            @Override
            protected RenrotixElement getTarget(final RenrotixElement currentElement, final IGlobalFinder globalFinder,
                    final RenrotixElement elementContext, final DatasheetEntry entryContext) {
                return globalFinder.find(aspectId);
            }
        };
    }

    /**
     * Keywords and functions. Returns null for a bare word that is neither.
     */
    private IExpression parseWord(final String word) {
        // Names are matched in upper case only, as the placeholders and id replacers scan for them
        // that way ("COUNTER(", "T12").
        skipWhitespace();
        // A '(' after the word, with spaces allowed in between, makes it a function call. So
        // "THIS(" is sent to parseFunction and ends as an unknown function.
        if (peek('(')) {
            return parseFunction(word);
        }
        // Type ids are case sensitive: "T12" gives a TypeReference with id "12", while "t12" is no
        // type id and falls through to parseConstant.
        if (word.matches("T\\d+")) {
            return new TypeReference(word.substring(1));
        }
        switch (word) {
            case "THIS":
                // Because parseWord skipped whitespace before this check, "THIS #5" is read like
                // "THIS#5".
                if (peek('#') && isDigitAt(pos + 1)) {
                    pos++;
                    return new ThisEntryReference(readDigits());
                }
                return new ThisReference();
            case "NAME":
                return new ElementNameReference();
            case "STATE":
                // parseState matches the state word in upper case, so lower-case state names parse
                // as well.
                final EComparator comparator = parseComparator();
                return new StateCompareExpression(comparator, parseState());
            default:
                return parseConstant(word);
        }
    }

    /**
     * Functions without arguments, which may also be written with empty parentheses.
     */
    private IExpression parseConstant(final String name) {
        switch (name) {
            case "NOW":
                return new NowConstant();
            case "TODAY":
                return new TodayConstant();
            case "GROUPMEMBERS":
                return new GroupMembersFormula();
            case "ACCOUNTGROUPS":
                return new AccountGroupsFormula();
            case "HAS_FILELOCKS":
                return new HasFileLocksExpression();
            case "CREATIONDATE":
                return new CreationDateExpression();
            case "CREATOR":
                return new CreatorExpression();
            case "ELEMENTID":
                return new ElementIdExpression();
            case "COUNTER":
                return new CounterExpression();
            // Null tells callers the word is no constant; parseOperand then treats it as a bare
            // word or as an error.
            default:
                return null;
        }
    }

    private IExpression parseFunction(final String name) {
        // start is the position of '(', since parseWord skipped whitespace before calling here.
        final int start = pos;
        expect('(');
        final IExpression result;
        try {
            result = parseFunctionBody(name);
        } catch (final ClassCastException | NumberFormatException e) {
            pos = start;
            throw error("Invalid arguments of " + name);
        }
        // A condition after the bar is parsed inside the function's own branch, so the closing
        // parenthesis is checked only here, once for every function.
        expect(')');
        return result;
    }

    private IExpression parseFunctionBody(final String name) {
        // View functions are handled first, as their own grammar reads a prefixed view id and an
        // optional view condition rather than semicolon-separated arguments.
        final EDataViewType viewType = viewTypeOf(name);
        if (viewType != null) {
            return parseViewFunction(name, viewType);
        }
        final List<Arg> args = parseArgs();
        final boolean hasCondition = consume('|');
        // Empty parentheses without a bar allow a constant in call form, e.g. "NOW()" gives the
        // same NowConstant as "NOW".
        if (!hasCondition && args.isEmpty()) {
            final IExpression constant = parseConstant(name);
            if (constant != null) {
                return constant;
            }
        }
        switch (name) {
            case "COUNTERIF":
                if (!hasCondition || args.size() != 1) {
                    break;
                }
                // COUNTERIF takes exactly one argument, and its condition after the bar is a plain
                // expression, not an entry condition.
                return new CounterExpression(expression(args.get(0)), parseExpression());
            case "LINKLISTIF":
                if (!hasCondition || args.isEmpty()) {
                    break;
                }
                // LINKLISTIF needs at least one list item and an entry condition, e.g.
                // LINKLISTIF(#7;#8|#5>=10).
                return new LinkListIfFormula(itemList(args), parseEntryValueCondition());
            case "VERSION":
                // VERSION has two forms, told apart by the bar. One argument with a condition
                // gives a version date. Two arguments without a condition give a version number,
                // whose second argument must be a number literal.
                if (args.size() == 1 && hasCondition) {
                    return new VersionDateFormula(expression(args.get(0)), parseExpression());
                }
                if (args.size() == 2 && !hasCondition) {
                    return new VersionNumberFormula(expression(args.get(0)), (NumberExpression) expression(args.get(1)));
                }
                break;
            default:
                // Every other function rejects a bar before its arguments are checked.
                if (hasCondition) {
                    throw error(name + " takes no condition");
                }
                final IExpression function = parsePlainFunction(name, args);
                if (function != null) {
                    return function;
                }
        }
        // Reached when a branch above breaks or parsePlainFunction returns null.
        throw error("Wrong arguments for " + name);
    }

    /**
     * Functions whose arguments are all separated by semicolons. Returns null for wrong arguments.
     */
    private IExpression parsePlainFunction(final String name, final List<Arg> args) {
        // count is taken before aggregation may drop a trailing STRICT or LAZY, so AND, OR and
        // COUNT test args themselves afterwards.
        final int count = args.size();
        switch (name) {
            case "DAY":
            case "MONTH":
            case "YEAR":
            case "WEEK":
            case "WEEKDAY":
            case "HOUR":
            case "MINUTE":
            case "SECOND":
                return count == 1 ? dateFormula(name, expression(args.get(0))) : null;
            case "NOT":
                return count == 1 ? new NotFormula(expression(args.get(0))) : null;
            case "AND":
            case "OR": {
                // aggregation removes the STRICT or LAZY word from args. So AND(#1;#2;STRICT)
                // combines two items, while AND(STRICT) is left empty and returns null.
                final EAggregationEvaluation evaluation = aggregation(args);
                if (args.isEmpty()) {
                    return null;
                }
                final List<IItemList> items = new ArrayList<>();
                for (final Arg arg : args) {
                    // Each AND or OR argument gets its own item list inside the CombiList, whereas
                    // COUNT puts all its arguments into one SimpleExpressionList.
                    items.add(new SimpleExpressionList(expression(arg)));
                }
                return "AND".equals(name) ? new AndExpression(new CombiList(items), evaluation) : new OrExpression(new CombiList(items), evaluation);
            }
            case "COUNT": {
                final EAggregationEvaluation evaluation = aggregation(args);
                return args.isEmpty() ? null : new CountFormula(itemList(args), evaluation);
            }
            case "LINKLIST":
                // LINKLIST has no count check, so LINKLIST() gives a link list over an empty item
                // list.
                return new LinkListFormula(itemList(args));
            case "ELEMENTLIST":
                return count == 0 ? null : new ElementListExpression(itemList(args));
            case "JOIN":
                if (count < 2) {
                    return null;
                }
                // The last argument is the separator and must be free text in braces:
                // JOIN(#1;#2;{, }) joins #1 and #2 with ", ". Any other last argument fails the
                // cast and is reported as invalid arguments.
                return new JoinFormula(itemList(args.subList(0, count - 1)), ((UserDefinedValue) expression(args.get(count - 1))).text);
            case "ROLELIST":
                return parseRoleList(args);
            case "SUBSET":
                // The last two arguments are taken as raw source text, not as expressions:
                // SUBSET(#1;#2;1;3) gives the items #1 and #2 and the texts "1" and "3". They must
                // still parse as an operand or a bare word.
                return count < 3 ? null : new SubsetFormula(itemList(args.subList(0, count - 2)), args.get(count - 2).raw, args.get(count - 1).raw);
            case "SUBSTRING":
                return count != 3 ? null : new SubstringFormula(expression(args.get(0)), (NumberExpression) expression(args.get(1)),
                        (NumberExpression) expression(args.get(2)));
            case "SMA":
                return count != 2 ? null : new SimpleMovingAverageFormula(expression(args.get(0)), (NumberExpression) expression(args.get(1)));
            case "TRAFFICLIGHT":
                return count != 2 ? null : new TrafficLightExpression(expression(args.get(0)), expression(args.get(1)));
            case "FILEREVIEW":
                return count != 2 ? null : new FileReviewFormula(expression(args.get(0)), ((UserDefinedValue) expression(args.get(1))).text);
            case "PARENTLINK":
                return count != 1 ? null : new ParentLinkFormula(direction(word(args.get(0))));
            case "HAS_VALUE":
                // The second argument must be a bare word. An expression there makes word() throw
                // instead of giving wrong arguments, while any word other than STRICT falls to the
                // count check and returns null.
                if (count == 2 && "STRICT".equalsIgnoreCase(word(args.get(1)))) {
                    return new HasValueExpression(expression(args.get(0)), true);
                }
                return count != 1 ? null : new HasValueExpression(expression(args.get(0)), false);
            case "BARCODE":
                // BARCODE reads an expression, a bare word and two raw texts, in that order.
                return count != 4 ? null : new BarcodeFormula(expression(args.get(0)), word(args.get(1)), args.get(2).raw, args.get(3).raw);
            case "COUNTER":
                return count != 1 ? null : new CounterExpression(expression(args.get(0)));
            case "INIT":
                return count != 1 ? null : new InitExpression(expression(args.get(0)));
            default:
                // Also reached for a constant name given with arguments, e.g. NOW(1) fails as
                // unknown function NOW.
                throw error("Unknown function " + name);
        }
    }

    /**
     * ROLELIST(items[;T<connection type>][;INCOMING|OUTGOING]).
     */
    private IExpression parseRoleList(final List<Arg> args) {
        // A copy, since the trailing options are removed from it.
        final List<Arg> items = new ArrayList<>(args);
        EDirection direction = null;
        TypeReference type = null;
        // Options are taken from the end, direction first and then type. A type id such as T5
        // arrives as a TypeReference, not as a word. ROLELIST(#1;T5;OUTGOING) gives items [#1],
        // type T5 and OUTGOING. In ROLELIST(#1;OUTGOING;T5), T5 becomes the type and OUTGOING
        // stays as an item, which itemList rejects as an unknown name.
        if (!items.isEmpty() && items.get(items.size() - 1).value instanceof String) {
            direction = direction(word(items.remove(items.size() - 1)));
        }
        if (!items.isEmpty() && items.get(items.size() - 1).value instanceof TypeReference) {
            type = (TypeReference) items.remove(items.size() - 1).value;
        }
        return items.isEmpty() ? null : new RoleListFormula(itemList(items), type, direction);
    }

    private static IExpression dateFormula(final String name, final IExpression argument) {
        switch (name) {
            case "DAY":
                return new DayFormula(argument);
            case "MONTH":
                return new MonthFormula(argument);
            case "YEAR":
                return new YearFormula(argument);
            case "WEEK":
                return new WeekFormula(argument);
            case "WEEKDAY":
                return new WeekdayFormula(argument);
            case "HOUR":
                return new HourFormula(argument);
            case "MINUTE":
                return new MinuteFormula(argument);
            default:
                // Only the eight date names reach this switch, so the default is SECOND.
                return new SecondFormula(argument);
        }
    }

    // ------------------------------------------------------------------------------------ conditions

    /**
     * {@code #entry <comparator> expression}, the condition of LINKLISTIF.
     */
    private EntryValueCondition parseEntryValueCondition() {
        // The entry must be written as '#' and digits. The value may be any expression;
        // EntryValueCondition later evaluates it in the entry's value type.
        final String entryId = parseEntryId();
        final EComparator comparator = parseComparator();
        return new EntryValueCondition(entryId, comparator, parseExpression());
    }

    /**
     * TABLEVIEW(P7), KANBAN(K7), TASKVIEW(R7) or CALENDAR(C7), each with an optional view
     * condition after a bar.
     */
    private IExpression parseViewFunction(final String name, final EDataViewType viewType) {
        skipWhitespace();
        final String prefix = viewIdPrefix(viewType);
        final String id = readWord();
        // The id must be the view type's letter followed only by digits, e.g. K12 for KANBAN. The
        // letter is dropped, so ViewFormula gets "12". An empty id fails earlier, in readWord,
        // with Name expected.
        if (!id.matches(prefix + "\\d+")) {
            throw error(name + " needs a view id like " + prefix + "12");
        }
        final IExpression condition = consume('|') ? parseViewCondition() : null;
        return new ViewFormula(id.substring(1), viewType, condition);
    }

    /**
     * One view condition: AND(..), OR(..), NOT(..), NAME/LAYOUT cmp value, STATE cmp state,
     * #entry[index] cmp value, or #entry cmp USERHOME.
     */
    private IExpression parseViewCondition() {
        skipWhitespace();
        // An entry condition may carry an index in brackets, e.g. #5[2] = 3, read up to the first
        // ']'.
        if (peek('#')) {
            final String entryId = parseEntryId();
            String index = null;
            if (consume('[')) {
                index = readUntil(']').trim();
            }
            final EComparator comparator = parseComparator();
            skipWhitespace();
            // USERHOME, in any case, takes the place of the value expression. peekWord leaves pos
            // in place, so readWord then consumes the word.
            if ("USERHOME".equalsIgnoreCase(peekWord())) {
                readWord();
                return new ViewUserHomeCondition(entryId, comparator);
            }
            return new ViewEntryCondition(entryId, index, comparator, parseExpression());
        }
        final int start = pos;
        // Condition keywords are upper-cased, so unlike function names in formulas they may be
        // written in any case, e.g. and(...). A ')' or other non-word here makes readWord fail
        // with Name expected.
        final String name = readWord().toUpperCase(Locale.ROOT);
        switch (name) {
            case "AND":
            case "OR": {
                expect('(');
                final List<IExpression> conditions = new ArrayList<>();
                EAggregationEvaluation evaluation = null;
                do {
                    skipWhitespace();
                    final String word = peekWord().toUpperCase(Locale.ROOT);
                    // After at least one condition, STRICT or LAZY ends the list.
                    // AND(#1=2;#3=4;LAZY) is accepted. AND(#1=2;LAZY;#3=4) fails at the ';' after
                    // LAZY. AND(STRICT) fails because STRICT is read as a condition.
                    if (!conditions.isEmpty() && ("STRICT".equals(word) || "LAZY".equals(word))) {
                        evaluation = EAggregationEvaluation.valueOf(readWord().toUpperCase(Locale.ROOT));
                        break;
                    }
                    conditions.add(parseViewCondition());
                } while (consume(';'));
                expect(')');
                // The view conditions are the items themselves, as getFilter converts each item
                // of the CombiList; they are only converted to filters, never evaluated as a list.
                @SuppressWarnings({"unchecked", "rawtypes"})
                final CombiList list = new CombiList((List) conditions);
                return "AND".equals(name) ? new ViewAndCondition(list, evaluation) : new ViewOrCondition(list, evaluation);
            }
            case "NOT": {
                expect('(');
                final IExpression condition = parseViewCondition();
                expect(')');
                return new ViewNotCondition(condition);
            }
            case "NAME":
                return new ViewNameCondition(parseComparator(), parseExpression());
            case "LAYOUT":
                return new ViewLayoutCondition(parseComparator(), parseExpression());
            case "STATE":
                return new ViewStateCondition(parseComparator(), parseState());
            default:
                // Resetting pos points the error at the unrecognised word.
                pos = start;
                throw error("View condition expected");
        }
    }

    private EComparator parseComparator() {
        skipWhitespace();
        // Two-character symbols are tried first, since otherwise "<=5" would be read as '<'
        // followed by "=5". createFromString maps "!=" to NOT_EQUALS, like "<>".
        for (final String symbol : new String[]{">=", "<=", "<>", "!=", "=", "<", ">"}) {
            if (text.startsWith(symbol, pos)) {
                pos += symbol.length();
                return EComparator.createFromString(symbol);
            }
        }
        throw error("Comparator expected");
    }

    private EState parseState() {
        skipWhitespace();
        final int start = pos;
        final String word = readWord();
        try {
            // Upper-casing with Locale.ROOT keeps the match independent of the default locale. An
            // unknown state puts the error at the word's start, while a missing word already fails
            // in readWord.
            return EState.createFrom(word.toUpperCase(Locale.ROOT));
        } catch (final IllegalArgumentException e) {
            pos = start;
            throw error("Unknown state " + word);
        }
    }

    private String parseEntryId() {
        skipWhitespace();
        // '#' and the first digit must be adjacent, so "# 5" is rejected.
        if (!peek('#') || !isDigitAt(pos + 1)) {
            throw error("Entry reference expected");
        }
        pos++;
        return readDigits();
    }

    // ------------------------------------------------------------------------------------- arguments

    /**
     * Arguments separated by semicolons, up to a bar or the closing parenthesis.
     */
    private List<Arg> parseArgs() {
        final List<Arg> args = new ArrayList<>();
        skipWhitespace();
        // A ')' or bar right away means no arguments. Otherwise each ';' must be followed by
        // another operand, so "F(#1;)" fails on the ')'.
        if (peek(')') || peek('|')) {
            return args;
        }
        do {
            skipWhitespace();
            final int start = pos;
            final Object value = parseOperand(true);
            // raw spans from the operand's start to pos, which parseOperand has moved past sub
            // keys and trailing whitespace; trim drops that whitespace.
            args.add(new Arg(value, text.substring(start, pos).trim()));
        } while (consume(';'));
        return args;
    }

    private IExpression expression(final Arg arg) {
        if (arg.value instanceof IExpression) {
            return (IExpression) arg.value;
        }
        // A bare word where an expression is needed is reported as an unknown name.
        throw error("Unknown name " + arg.raw);
    }

    private String word(final Arg arg) {
        if (arg.value instanceof String) {
            return (String) arg.value;
        }
        throw error("Name expected instead of " + arg.raw);
    }

    private IItemList itemList(final List<Arg> args) {
        final List<IExpression> expressions = new ArrayList<>();
        for (final Arg arg : args) {
            expressions.add(expression(arg));
        }
        return new SimpleExpressionList(expressions);
    }

    /**
     * Removes a trailing STRICT or LAZY argument and returns it, or null if there is none.
     */
    private EAggregationEvaluation aggregation(final List<Arg> args) {
        // Only the last argument is checked, in any case. The list passed in is changed by the
        // removal.
        if (!args.isEmpty() && args.get(args.size() - 1).value instanceof String) {
            final String word = ((String) args.get(args.size() - 1).value).toUpperCase(Locale.ROOT);
            if ("STRICT".equals(word) || "LAZY".equals(word)) {
                args.remove(args.size() - 1);
                return EAggregationEvaluation.valueOf(word);
            }
        }
        return null;
    }

    private EDirection direction(final String word) {
        try {
            // Any constant name of EDirection is accepted, in any case.
            return EDirection.valueOf(word.toUpperCase(Locale.ROOT));
        } catch (final IllegalArgumentException e) {
            throw error("INCOMING or OUTGOING expected instead of " + word);
        }
    }

    private static EDataViewType viewTypeOf(final String name) {
        for (final EDataViewType type : EDataViewType.values()) {
            // A function name must equal a view type's constant name exactly, so view functions
            // are recognised only in upper case.
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    private static String viewIdPrefix(final EDataViewType viewType) {
        switch (viewType) {
            case KANBAN:
                return "K";
            case TASKVIEW:
                return "R";
            case CALENDAR:
                return "C";
            // TABLEVIEW and any other view type use P.
            default:
                return "P";
        }
    }

    // --------------------------------------------------------------------------------------- scanner

    private boolean atEnd() {
        return pos >= text.length();
    }

    private boolean peek(final char c) {
        return pos < text.length() && text.charAt(pos) == c;
    }

    private boolean consume(final char c) {
        // consume, and so expect, skips whitespace first, whereas peek looks only at pos. Callers
        // use peek where adjacency matters, as for '#' after an element chain.
        skipWhitespace();
        if (peek(c)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(final char c) {
        if (!consume(c)) {
            throw error("'" + c + "' expected");
        }
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean isDigitAt(final int index) {
        // Out-of-range indexes give false, which lets callers look one character ahead without a
        // bounds check.
        return index < text.length() && Character.isDigit(text.charAt(index));
    }

    private static boolean isElementPrefix(final char c) {
        return elementLevel(c) >= 0;
    }

    /**
     * 0 top level ':', 1 aspect '$', 2 node '!', 3 connection '§', or -1.
     */
    private static int elementLevel(final char c) {
        // A character's index in this string is its level, so the order of the four prefixes
        // decides which may follow which in a chain.
        return ":$!\u00a7".indexOf(c);
    }

    private String readDigits() {
        final int start = pos;
        // Returns an empty string when no digit is at pos; every caller checks for a digit first.
        while (isDigitAt(pos)) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private String readWord() {
        final int start = pos;
        // Letters, digits and underscores. A word may start with a digit here, but parseOperand
        // calls this only at a letter.
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
            pos++;
        }
        if (start == pos) {
            throw error("Name expected");
        }
        return text.substring(start, pos);
    }

    private String peekWord() {
        final int start = pos;
        try {
            // Returns "" rather than null when no word starts at pos, and the finally block
            // restores pos in every case.
            return atEnd() || !Character.isLetter(text.charAt(pos)) ? "" : readWord();
        } finally {
            pos = start;
        }
    }

    private String readUntil(final char end) {
        final int start = pos;
        // No nesting: the first end character after pos closes the text, and pos moves past it.
        final int index = text.indexOf(end, pos);
        if (index < 0) {
            throw error("'" + end + "' expected");
        }
        pos = index + 1;
        return text.substring(start, index);
    }

    /**
     * Reads {...}, braces nested inside included, and returns the text between the outer braces.
     */
    private String readFreeText() {
        // Called with pos on the opening brace. Depth counting keeps nested braces in the text:
        // "{a{b}c}" gives "a{b}c", while in "{a}b}" the text ends at the first '}'. If the closing
        // brace is missing, pos goes back to the '{' for the error.
        final int start = pos;
        int depth = 0;
        while (pos < text.length()) {
            final char c = text.charAt(pos++);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return text.substring(start + 1, pos - 1);
            }
        }
        pos = start;
        throw error("Unclosed '{'");
    }

    private IllegalArgumentException error(final String message) {
        // Returns the exception rather than throwing it, so callers write throw error(...) and
        // that path ends there. The message holds the whole formula and pos at that moment.
        return new IllegalArgumentException("Cannot parse formula " + text + ": " + message + " at position " + pos);
    }
}
