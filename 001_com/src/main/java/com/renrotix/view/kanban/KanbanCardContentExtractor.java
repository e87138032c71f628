/*
 * Builds lowercase searchable text for kanban cards. Each call wraps the card's node in an
 * ElementAnalyzer and assembles a DatasheetDocument from that node, the shared card layout, the
 * card's values and one analyzer factory, then returns the document's kanban searchable content.
 * The factory and timestamp are created once per extractor, so every card handled by one instance
 * uses the same time.
 */
package com.renrotix.view.kanban;

import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.model.KanbanCard;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.search.document.DatasheetDocument;
import com.renrotix.search.document.analyzer.ElementAnalyzer;
import com.renrotix.search.document.analyzer.EntryAnalyzerFactory;

import java.util.Date;

public class KanbanCardContentExtractor {

    private EntryAnalyzerFactory entryAnalyzerFactory;
    private Long timestamp;
    private DatasheetLayout cardLayout;

    public KanbanCardContentExtractor(SystemDAOHolder systemDAOs,
            NameCache nameCache, DatasheetLayout cardLayout) {
        entryAnalyzerFactory = new EntryAnalyzerFactory(systemDAOs, nameCache);
        // Captured once at construction; all cards processed by this extractor share this
        // millisecond value.
        timestamp = new Date().getTime();
        this.cardLayout = cardLayout;
    }

    public String getCardContent(KanbanCard card) {
        RenrotixNode node = card.getNode();
        ElementAnalyzer elementAnalyzer = new ElementAnalyzer(node);
        DatasheetDocument document = new DatasheetDocument(node,
                cardLayout, entryAnalyzerFactory, elementAnalyzer,
                card.getValues().values(), timestamp);
        // Lowercased here, so the original casing of the content is not kept.
        return document.getKanbanSearchableContent().toLowerCase();

    }
}
