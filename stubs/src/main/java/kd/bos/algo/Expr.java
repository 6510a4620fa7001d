/*
 * Stand-in for the host platform's API (kd.bos.algo): the expression subset the reports write,
 * compiled against a row meta. Literals (12, 12.50, 'text', null), field names, a + b,
 * "case when X is null then A else B end" and "cast(X as string)"; a select item may end with
 * "name" or "as name".
 */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Expr {

    private static final Pattern TOKEN = Pattern.compile("\\s*('[^']*'|-?\\d+(?:\\.\\d+)?|[A-Za-z_][\\w.]*|\\S)");

    final Function<Object[], Object> eval;
    final DataType type;
    final String name;

    private Expr(Function<Object[], Object> eval, DataType type, String name) {
        this.eval = eval;
        this.type = type;
        this.name = name;
    }

    /** Compiles a select item; its name is the one given, else the field it reads, else its text. */
    static Expr item(String text, RowMeta rowMeta) {
        List<String> tokens = new ArrayList<>();
        Matcher matcher = TOKEN.matcher(text);
        while (matcher.lookingAt()) {
            tokens.add(matcher.group(1));
            matcher.region(matcher.end(), text.length());
        }
        Parser parser = new Parser(tokens, rowMeta);
        Expr expr = parser.expr();
        if (parser.peekIs("as")) {
            parser.pos++;
        }
        String name = parser.pos < tokens.size() ? tokens.get(parser.pos++) : expr.name;
        if (parser.pos < tokens.size()) {
            throw new IllegalArgumentException("cannot read expression: " + text);
        }
        return new Expr(expr.eval, expr.type, name == null ? text.trim() : name);
    }

    static Object plus(Object left, Object right) {
        if (left instanceof String || right instanceof String) {
            return String.valueOf(left) + right;
        }
        if (left == null || right == null) {
            return null;
        }
        if (isIntegral(left) && isIntegral(right)) {
            return ((Number) left).longValue() + ((Number) right).longValue();
        }
        return toBigDecimal(left).add(toBigDecimal(right));
    }

    static BigDecimal toBigDecimal(Object value) {
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return isIntegral(value) ? BigDecimal.valueOf(((Number) value).longValue()) : new BigDecimal(value.toString());
    }

    private static boolean isIntegral(Object value) {
        return value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte;
    }

    private static final class Parser {

        private final List<String> tokens;
        private final RowMeta rowMeta;
        private int pos;

        Parser(List<String> tokens, RowMeta rowMeta) {
            this.tokens = tokens;
            this.rowMeta = rowMeta;
        }

        boolean peekIs(String word) {
            return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word);
        }

        void expect(String word) {
            if (!peekIs(word)) {
                throw new IllegalArgumentException("expected '" + word + "' in " + String.join(" ", tokens));
            }
            pos++;
        }

        Expr expr() {
            Expr left = term();
            while (peekIs("+")) {
                pos++;
                Expr first = left;
                Expr second = term();
                DataType type = first.type == DataType.StringType || second.type == DataType.StringType
                        ? DataType.StringType
                        : first.type == DataType.LongType && second.type == DataType.LongType ? DataType.LongType
                        : DataType.BigDecimalType;
                left = new Expr(row -> plus(first.eval.apply(row), second.eval.apply(row)), type, null);
            }
            return left;
        }

        private Expr term() {
            if (pos >= tokens.size()) {
                throw new IllegalArgumentException("expression ends early: " + String.join(" ", tokens));
            }
            String token = tokens.get(pos++);
            if (token.length() > 1 && token.startsWith("'") && token.endsWith("'")) {
                String text = token.substring(1, token.length() - 1);
                return new Expr(row -> text, DataType.StringType, null);
            }
            if (token.matches("-?\\d+")) {
                Long number = Long.valueOf(token);
                return new Expr(row -> number, DataType.LongType, null);
            }
            if (token.matches("-?\\d+\\.\\d+")) {
                BigDecimal number = new BigDecimal(token);
                return new Expr(row -> number, DataType.BigDecimalType, null);
            }
            if (token.equalsIgnoreCase("null")) {
                return new Expr(row -> null, DataType.StringType, null);
            }
            if (token.equalsIgnoreCase("case")) {
                expect("when");
                Expr test = expr();
                expect("is");
                expect("null");
                expect("then");
                Expr then = expr();
                expect("else");
                Expr otherwise = expr();
                expect("end");
                return new Expr(row -> test.eval.apply(row) == null ? then.eval.apply(row) : otherwise.eval.apply(row),
                        otherwise.type, null);
            }
            if (token.equalsIgnoreCase("cast")) {
                expect("(");
                Expr value = expr();
                expect("as");
                expect("string");
                expect(")");
                return new Expr(row -> {
                    Object result = value.eval.apply(row);
                    return result instanceof BigDecimal ? ((BigDecimal) result).toPlainString()
                            : result == null ? null : result.toString();
                }, DataType.StringType, null);
            }
            if (Character.isLetter(token.charAt(0)) || token.charAt(0) == '_') {
                int index = rowMeta.getFieldIndex(token);
                return new Expr(row -> row[index], rowMeta.getField(index).getDataType(), token);
            }
            throw new IllegalArgumentException("cannot read '" + token + "' in " + String.join(" ", tokens));
        }
    }
}
