/*
 * Writes view buttons through RenrotixJson and reads them back. It checks that the view type and
 * the AND filter's children return as the same concrete classes in the same order. It also checks
 * that writing what was read gives the same text again, including when a name filter's value has
 * been removed from the JSON.
 */
package com.renrotix.view;

import com.renrotix.datasheet.proxy.ViewAndFilterProxy;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewNameFilterProxy;
import com.renrotix.datasheet.proxy.ViewStateFilterProxy;
import com.renrotix.datasheet.proxy.ViewUserHomeFilterProxy;
import com.renrotix.model.json.RenrotixJson;
import com.renrotix.model.proxy.ViewButtonProxy;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class ViewButtonJsonTest {

	@Test
	void aViewButtonWithFiltersSurvivesAJsonRoundTrip() {
		RenrotixJson json = RenrotixJson.createForCurrent();
		// The AND filter holds three children of different classes, so reading must restore each
		// child's own subclass from the JSON.
		ViewAndFilterProxy filter = new ViewAndFilterProxy(List.<ViewFilterProxy>of(new ViewNameFilterProxy("EQUALS", "Alpha"),
				new ViewStateFilterProxy("NOT_EQUALS", "CLOSED"), new ViewUserHomeFilterProxy(5L, "EQUALS")));
		String text = json.toJson(new ViewButtonProxy(3L, EDataViewType.KANBAN, filter));

		ViewButtonProxy read = json.fromJson(text, ViewButtonProxy.class);
		assertEquals(EDataViewType.KANBAN, read.getDataViewType());
		ViewAndFilterProxy readFilter = assertInstanceOf(ViewAndFilterProxy.class, read.getFilter());
		// Checking the first and third child by class and content also shows that the order of the
		// children is kept.
		assertEquals("Alpha", assertInstanceOf(ViewNameFilterProxy.class, readFilter.getFilters().get(0)).getValue());
		assertEquals(5L, assertInstanceOf(ViewUserHomeFilterProxy.class, readFilter.getFilters().get(2)).getEntryId());
		// The JSON written again must equal the first text character for character, so no field is
		// lost, added or reordered in the round trip.
		assertEquals(text, json.toJson(read));
	}

	@Test
	void aNameFilterWithoutValueIsWrittenBackAfterReading() {
		RenrotixJson json = RenrotixJson.createForCurrent();
		// Cuts the name filter's value out of the written text, giving JSON for a name filter with
		// no value.
		String text = json.toJson(new ViewButtonProxy(3L, EDataViewType.KANBAN, new ViewNameFilterProxy("EQUALS", "Alpha")))
				.replace(",\"value\":\"Alpha\"", "");

		ViewButtonProxy read = json.fromJson(text, ViewButtonProxy.class);
		// Reading and writing again must not put a value field back.
		assertEquals(text, json.toJson(read));
	}
}
