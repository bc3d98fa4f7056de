package book;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * A page's raw text and the list of lines derived from it. The logging methods are intentionally
 * empty.
 */
public class Page {

    private static void logDebug(String debug) {
    }

    private void logWarning(String debug) {
    }

    private static void logError(String error) {
    }

    private String text = "";
    private List<String> lines = new ArrayList<>();

    private void setLines(List<String> lines) {
        this.lines = lines;
    }

    private void setText(String text) {
        this.text = text;
    }

    /**
     * An out-of-range index yields an empty string instead of throwing.
     */
    String getLine(int index) {
        String line = "";

        if (lines != null) {
            try {
                line = lines.get(index);

            } catch (Exception ko) {
                logWarning("ko getLine " + ko);
            }
        }

        return line;
    }

    public int getLineCount() {
        int lineCount = 0;

        if (lines != null) {
            return lines.size();
        }

        return lineCount;
    }

    public String getText() {
        if (text != null) {
            return text;
        } else {
            return "";
        }
    }

    public List<String> getLines() {
        if (lines != null) {
            return lines;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * When splitting produced no pieces, the whole text is kept as a single line. For example,
     * "\n\n" splits to nothing and becomes the one line "\n\n".
     */
    private static List<String> buildLineList(String text, String[] linesArray) {
        List<String> result = new ArrayList<>();

        if (linesArray != null && linesArray.length > 0) {
            Collections.addAll(result, linesArray);
        } else {
            result.add(text);
        }

        return result.isEmpty() ? new ArrayList<>() : result;
    }

    /**
     * Obtiene el offset inicial del span basado en el índice del renglón.
     *
     * @param lineIndex Índice del renglón.
     * @return Offset inicial del span.
     */
    public static int getLineStartOffset(Page page, int lineIndex) {
        logDebug("calculateStartIndexSpan lineIndex " + lineIndex);

        if (lineIndex == 0) {
            return 0;
        }

        int startOffset = 0; // Acumulador para el offset inicial
        int currentLineIndex = 0;

        for (String line : page.getLines()) {
            if (currentLineIndex == lineIndex) {
                return startOffset; // Retornar el offset acumulado
            }
            startOffset += (line != null) ? line.length() : 0; // Acumular la longitud de cada renglón
            ++currentLineIndex;
        }

        return startOffset; // Si no se encuentra el renglón, devolver el último offset válido
    }

    /**
     * Convierte un offset dentro del texto a un índice de línea dentro del patrón de renglones.
     *
     * @param offset  posición global dentro del texto completo.
     * @return índice de línea o {@code null} si no se encuentra.
     */
    public static Integer getLineIndexForOffset(int offset, Page page) {
        if (page == null) return null;

        List<String> lines = page.getLines();
        if (lines == null) return null;

        int currentOffset = 0; // Acumulador para calcular el rango de los offsets
        final int linesSize = lines.size();

        for (int i = 0; i < linesSize; i++) {
            String line = lines.get(i);
            if (line != null) {
                currentOffset += line.length(); // Incrementa el offset
            }

            if (currentOffset > offset || (currentOffset == offset && i == linesSize - 1)) { // Si el offset está en esta línea
                return i;
            }
        }

        return null; // Si no se encuentra
    }

    /**
     * Divide el texto en renglones basados en saltos de línea y los limpia para su análisis.
     *
     * @param text Texto completo de la página.
     * @return Lista de renglones procesados.
     */
    public static List<String> splitLines(String text) {
        if (isEmptyText(text)) {
            return new ArrayList<>();
        }

        String[] linesArray;
        try {
            linesArray = text.split("\\r?\\n");
        } catch (PatternSyntaxException e) {
            logError("ko " + e);
            linesArray = new String[0];
        }

        return buildLineList(text, linesArray);
    }

    /**
     * Divide una cadena de texto en frases (o unidades mínimas) utilizando una expresión regular
     * que identifica ciertos signos de puntuación como delimitadores.
     *
     * <p>Los delimitadores reconocidos son:</p>
     * <ul>
     *     <li>{@code .} - Punto</li>
     *     <li>{@code !} - Signo de exclamación</li>
     *     <li>{@code ?} - Signo de interrogación</li>
     * </ul>
     *
     * <p>El método utiliza un <em>lookbehind</em> para que los delimitadores se incluyan
     * al final de cada frase en el resultado.</p>
     *
     * <hr>
     *
     * <p><strong>Ejemplo:</strong></p>
     * <pre>{@code
     * String input = "Hola! ¿Cómo esta? Todo está bien.";
     * List<String> result = splitMinimalUnits(input);
     * // result: [
     * //          "Hola!",
     * //          " ¿Cómo esta?",
     * //          " Todo está bien."
     * //         ]
     * }</pre>
     *
     * @param text El texto completo en el que se desea dividir el contenido.
     * @return Una lista de cadenas (frases o unidades mínimas) generadas a partir
     * de la división usando los delimitadores (.!?).
     */
    public static List<String> splitSentences(String text) {
        if (isEmptyText(text)) {
            return new ArrayList<>();
        }


        String[] linesArray;
        try {
            linesArray = text.split("(?<=[.!?])");

        } catch (PatternSyntaxException e) {
            linesArray = new String[0];
        }

        return buildLineList(text, linesArray);
    }


    /**
     * The page's lines are sentences, not newline-separated lines, so all line offsets and indexes
     * in Book refer to sentences.
     */
    public static Page fromText(String fullText) {
        Page page = new Page();
        page.setText(fullText);
        page.setLines(splitSentences(fullText));
        return page;
    }

    private static boolean isEmptyText(String text) {
        return text == null || text.length() <= 0;
    }

}
