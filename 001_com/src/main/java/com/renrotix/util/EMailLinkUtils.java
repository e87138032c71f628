/*
 * Extracts columns from e-mail link proxies. Each method walks the collection once and returns a
 * list with one entry per mail in iteration order, so lists built from the same collection line up
 * index by index. Values are added as the getters return them, with no filtering or deduplication.
 */
package com.renrotix.util;

import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.files.converter.mailToPDF.MailPriority;
import com.renrotix.model.proxy.EMailLinkProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class EMailLinkUtils {

    public static List<String> getSender(Collection<EMailLinkProxy> list) {
        // The list is presized to the collection size because exactly one element is added per
        // mail.
        List<String> result = new ArrayList<>(list.size());
        for(EMailLinkProxy email : list)
            result.add(email.getSender());
        return result;
    }

    public static List<String> getReceivers(Collection<EMailLinkProxy> list) {
        List<String> result = new ArrayList<>(list.size());
        for(EMailLinkProxy email : list)
            result.add(email.getReceiver());
        return result;
    }

    public static List<String> getCcs(Collection<EMailLinkProxy> list) {
        List<String> result = new ArrayList<>(list.size());
        for(EMailLinkProxy email : list)
            result.add(email.getCc());
        return result;
    }

    public static List<Date> getDates(Collection<EMailLinkProxy> list) {
        List<Date> result = new ArrayList<>(list.size());
        for(EMailLinkProxy email : list)
            result.add(email.getDate());
        return result;
    }

    public static List<String> getSubjects(Collection<EMailLinkProxy> list) {
        List<String> result = new ArrayList<>(list.size());
        for(EMailLinkProxy email : list)
            result.add(email.getSubject());
        return result;
    }

    public static List<RenrotixAmount> getFileSizes(Collection<EMailLinkProxy> list) {
        List<RenrotixAmount> result = new ArrayList<>(list.size());
        // The file size is converted with longValue and wrapped in an amount with unit "byte"; a
        // null file size throws here.
        for(EMailLinkProxy email : list)
            result.add(new RenrotixAmount(email.getFilesize().longValue(), "byte"));
        return result;
    }

    public static List<MailPriority> getPriorities(Collection<EMailLinkProxy> list) {
        List<MailPriority> result = new ArrayList<>(list.size());
        for(EMailLinkProxy email : list)
            result.add(email.getPriority());
        return result;
    }

}
