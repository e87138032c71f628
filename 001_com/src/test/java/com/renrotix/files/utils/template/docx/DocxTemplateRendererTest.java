/*
 * Builds small Word documents with docx4j, renders them through DocxTemplateRenderer and reads the
 * resulting text back. The first test splits placeholders across runs and fills them from
 * PlaceholderValues given by name. The second test puts a table entry's rows into a table row and
 * expects that row to repeat for a chosen slice of the rows. In that test the cells are formatted
 * by the supplied formatter factory, and the layout tells the renderer which entries belong to the
 * table.
 */
package com.renrotix.files.utils.template.docx;

import static com.renrotix.datasheet.tableview.TableViewTestData.entry;
import static com.renrotix.datasheet.tableview.TableViewTestData.value;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.docx4j.TextUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.Tc;
import org.docx4j.wml.Text;
import org.docx4j.wml.Tr;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocxTemplateRendererTest {

    @Test
    void replacesPlaceholdersAlsoWhenWordSplitThemOverRuns(@TempDir Path dir) throws Exception {
        WordprocessingMLPackage template = WordprocessingMLPackage.createPackage();
        ObjectFactory factory = new ObjectFactory();
        P paragraph = factory.createP();
        // ${Name} is cut between the two runs while ${Price} lies whole in the second, so the
        // renderer must join the run texts before it can match placeholders.
        for (String part : new String[]{"Pump: ${Na", "me} costs ${Price}."}) {
            R run = factory.createR();
            Text text = factory.createText();
            text.setValue(part);
            run.getContent().add(text);
            paragraph.getContent().add(run);
        }
        template.getMainDocumentPart().getContent().add(paragraph);
        File file = dir.resolve("template.docx").toFile();
        template.save(file);

        // The formatter factory returns null and no layout is given, because these placeholder
        // values carry their name and text directly.
        byte[] result = new DocxTemplateRenderer((entry, value) -> null, file, null).execute(List.of(
                new PlaceholderValue("Name", "P-100", EDatasheetType.STRING),
                new PlaceholderValue("Price", "12.50 EUR", EDatasheetType.NUMBER)), null);

        WordprocessingMLPackage filled = WordprocessingMLPackage.load(new ByteArrayInputStream(result));
        assertEquals("Pump: P-100 costs 12.50 EUR.", TextUtils.getText(filled.getMainDocumentPart().getContents()).trim());
    }

    @Test
    void repeatsTheTableRowForTheChosenRowsOfTheTableEntry(@TempDir Path dir) throws Exception {
        DatasheetEntry table = entry(1, EDatasheetType.TABLE);
        DatasheetEntry part = entry(2, EDatasheetType.STRING);
        DatasheetEntry quantity = entry(3, EDatasheetType.STRING);
        DatasheetLayout layout = new DatasheetLayout();
        List<DatasheetLayoutEntry> layoutEntries = new ArrayList<>();
        for (DatasheetEntry entry : List.of(table, part, quantity)) {
            DatasheetLayoutEntry layoutEntry = new DatasheetLayoutEntry();
            layoutEntry.setEntry(entry);
            layoutEntry.setVisible(true);
            layoutEntries.add(layoutEntry);
        }
        // The table entry's layout entry gets the part and quantity entries as its children, which
        // makes them the table's columns for rendering.
        layoutEntries.get(0).setChildren(layoutEntries.subList(1, 3));
        layout.setLayoutEntries(layoutEntries);
        WordprocessingMLPackage template = WordprocessingMLPackage.createPackage();
        ObjectFactory factory = new ObjectFactory();
        Tbl tbl = factory.createTbl();
        Tr tr = factory.createTr();
        // ${entry1} names the table entry and [2:3] picks rows. With the three-row values below,
        // the output holds Valve/2 and Hose/3, which means the range is one-based and inclusive.
        for (String cell : new String[]{"${entry1}[2:3]${entry2}", "${entry3}"}) {
            Tc tc = factory.createTc();
            tc.getContent().add(paragraph(factory, cell));
            tr.getContent().add(tc);
        }
        tbl.getContent().add(tr);
        template.getMainDocumentPart().getContent().add(tbl);
        File file = dir.resolve("table.docx").toFile();
        template.save(file);

        // This factory ignores its arguments and returns a formatter that prints each value's
        // evaluated value. Each value is a JSON array with one item per table row, and the entries
        // with ids 2 and 3 match ${entry2} and ${entry3}.
        byte[] result = new DocxTemplateRenderer((entry, value) -> (e, v) -> String.valueOf(v.getEvaluatedValue()), file, null)
                .execute(List.of(new PlaceholderValue(value(null, part, "[\"Pump\",\"Valve\",\"Hose\"]", 0)),
                        new PlaceholderValue(value(null, quantity, "[\"1\",\"2\",\"3\"]", 0))), layout);

        WordprocessingMLPackage filled = WordprocessingMLPackage.load(new ByteArrayInputStream(result));
        // All whitespace is removed so that only the order of the texts is compared, whatever
        // breaks the repeated rows and cells add.
        assertEquals("Valve2Hose3", TextUtils.getText(filled.getMainDocumentPart().getContents()).replaceAll("\\s", ""));
    }

    /**
     * Wraps one text in a run inside a paragraph, which is the content each template table cell
     * gets here.
     */
    private static P paragraph(ObjectFactory factory, String value) {
        P paragraph = factory.createP();
        R run = factory.createR();
        Text text = factory.createText();
        text.setValue(value);
        run.getContent().add(text);
        paragraph.getContent().add(run);
        return paragraph;
    }
}
