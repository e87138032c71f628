package com.renrotix.files.utils.template.docx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.model.EDatasheetType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.docx4j.TextUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocxTemplateRendererTest {

    @Test
    void replacesPlaceholdersAlsoWhenWordSplitThemOverRuns(@TempDir Path dir) throws Exception {
        WordprocessingMLPackage template = WordprocessingMLPackage.createPackage();
        ObjectFactory factory = new ObjectFactory();
        P paragraph = factory.createP();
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

        byte[] result = new DocxTemplateRenderer((entry, value) -> null, file, null).execute(List.of(
                new PlaceholderValue("Name", "P-100", EDatasheetType.STRING),
                new PlaceholderValue("Price", "12.50 EUR", EDatasheetType.NUMBER)), null);

        WordprocessingMLPackage filled = WordprocessingMLPackage.load(new ByteArrayInputStream(result));
        assertEquals("Pump: P-100 costs 12.50 EUR.", TextUtils.getText(filled.getMainDocumentPart().getContents()).trim());
    }
}
