/*
 * Stand-in for the org.webdatacommons.webtables table extractor, written from this plug-in's
 * callers: finds the data tables of a jsoup document. A table counts when it holds no nested table
 * and has at least two rows and two columns; smaller ones are layout.
 */
package org.webdatacommons.webtables.extraction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.webdatacommons.webtables.extraction.model.DocumentMetadata;
import org.webdatacommons.webtables.extraction.stats.HashMapStatsData;
import org.webdatacommons.webtables.tools.data.Dataset;

public class ExtendedBasicExtractionAlgorithm {

    /** The statistics store and the two options are taken as the callers pass them; none changes what is found. */
    public ExtendedBasicExtractionAlgorithm(HashMapStatsData stats, boolean option, Object extension) {
    }

    /** One Dataset for each data table of the document, in page order. */
    public List<Dataset> extract(Document document, DocumentMetadata metadata) throws InterruptedException {
        List<Dataset> datasets = new ArrayList<>();
        for (Element table : document.getElementsByTag("table")) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            Elements rows = table.getElementsByTag("tr");
            List<List<Element>> cells = rows.stream().map(ExtendedBasicExtractionAlgorithm::cells)
                    .collect(Collectors.toList());
            int columns = cells.stream().mapToInt(List::size).max().orElse(0);
            if (table.getElementsByTag("table").size() > 1 || rows.size() < 2 || columns < 2) {
                continue;
            }
            String[][] relation = new String[columns][rows.size()];
            int headerRowIndex = -1;
            for (int row = 0; row < rows.size(); row++) {
                List<Element> rowCells = cells.get(row);
                for (int column = 0; column < columns; column++) {
                    relation[column][row] = column < rowCells.size() ? rowCells.get(column).text().trim() : "";
                }
                boolean header = rows.get(row).parent().tagName().equals("thead")
                        || !rowCells.isEmpty() && rowCells.stream().allMatch(cell -> cell.tagName().equals("th"));
                if (header && headerRowIndex < 0) {
                    headerRowIndex = row;
                }
            }
            datasets.add(new Dataset(relation, headerRowIndex, keyColumn(relation, headerRowIndex + 1),
                    table.getElementsByTag("caption").text().trim(), document.title()));
        }
        return datasets;
    }

    private static List<Element> cells(Element row) {
        return row.children().stream().filter(cell -> cell.tagName().matches("t[hd]"))
                .collect(Collectors.toList());
    }

    private static int keyColumn(String[][] relation, int firstRow) {
        for (int column = 0; column < relation.length; column++) {
            Set<String> seen = new HashSet<>();
            boolean key = firstRow < relation[column].length;
            for (int row = firstRow; row < relation[column].length && key; row++) {
                String value = relation[column][row];
                key = !value.isEmpty() && !value.matches("[-+]?[\\d.,]*\\d[\\d.,]*") && seen.add(value);
            }
            if (key) {
                return column;
            }
        }
        return -1;
    }
}
