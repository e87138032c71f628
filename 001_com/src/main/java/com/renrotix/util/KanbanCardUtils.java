/*
 * Groups cards by column name into a map of lists, creating a list the first time a column
 * appears. Within each list, cards keep their input order.
 */
package com.renrotix.util;

import com.renrotix.model.KanbanCard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KanbanCardUtils {

	public static Map<String, List<KanbanCard>> toMap(Collection<KanbanCard> cards) {
		Map<String, List<KanbanCard>> map = new HashMap<>();
		for(KanbanCard card : cards) {
			List<KanbanCard> cardsOfColumn = map.computeIfAbsent(card.getColumn(), k -> new ArrayList<>());
			cardsOfColumn.add(card);
		}
		return map;
	}

}
