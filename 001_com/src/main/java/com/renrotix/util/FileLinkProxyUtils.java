/*
 * Converts attachments and datasheet values into file link proxies, and filters or projects lists
 * of such links. Every method builds a new collection and leaves its input unchanged; the filters
 * keep input order.
 */
package com.renrotix.util;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.mobile.PreviewHelper;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.proxy.FileLinkProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileLinkProxyUtils extends ScopeEntityUtils {



    public static Map<String, FileLinkProxy> toNameMap(Collection<FileLinkProxy> files) {
        Map<String, FileLinkProxy> fileMap = new HashMap<>(files.size());
        for(FileLinkProxy file :  files)
            fileMap.put(file.getFilename(), file);
        return fileMap;
    }

    public static List<FileLinkProxy> findAllSupportedByLightbox(Collection<FileLinkProxy> files) {
        List<FileLinkProxy> supported = new ArrayList<>();
        for(FileLinkProxy file : files)
            if(PreviewHelper.isSupportedLightboxFormat(file))
                supported.add(file);
        return supported;
    }

    public static List<FileLinkProxy> getFileLinks(List<DatasheetEntryValue> values) {
        Map<Long, FileLinkProxy> files = new HashMap<>();
        for(DatasheetEntryValue value : values) {
            Object evaluatedValue = value.getEvaluatedValue();
            // Only values whose evaluated value is a List are treated as file link lists; any
            // other value, including null, is ignored. The cast is unchecked, so the elements are
            // taken to be FileLinkProxy.
            if(evaluatedValue instanceof List) {
                List<FileLinkProxy> fileLinks = (List<FileLinkProxy>)evaluatedValue;
                for(FileLinkProxy fileLink : fileLinks)
                    files.put(fileLink.getAttachmentId(), fileLink);
            }
        }
        // The result follows HashMap order, not the order of the values.
        return new ArrayList<>(files.values());
    }

    public static List<Long> getAttachmentIds(Collection<FileLinkProxy> files) {
        List<Long> attachmentIds = new ArrayList<>();
        for(FileLinkProxy file : files)
            attachmentIds.add(file.getAttachmentId());
        return attachmentIds;
    }

    public static List<String> getFilenames(List<FileLinkProxy> files) {
        List<String> filenames = new ArrayList<>();
        for(FileLinkProxy file : files)
            filenames.add(file.getFilename());
        return filenames;
    }

    public static List<FileLinkProxy> findAllExceptWithIds(List<FileLinkProxy> files, Collection<Long> denyList) {
        List<FileLinkProxy> valid = new ArrayList<>();
        for(FileLinkProxy file : files)
            if(!denyList.contains(file.getAttachmentId()))
                valid.add(file);
        return valid;
    }

    public static List<FileLinkProxy> findAllExceptWithId(List<FileLinkProxy> files, Long id) {
        List<FileLinkProxy> valid = new ArrayList<>();
        for(FileLinkProxy file : files)
            if(file.getAttachmentId() != id)
                valid.add(file);
        return valid;
    }

    public static List<FileLinkProxy> create(List<RenrotixAttachment> attachments) {
        List<FileLinkProxy> fileLinks = new ArrayList<>();
        for(RenrotixAttachment attachment : attachments)
            fileLinks.add(attachment.getAsFileLinkProxy());
        return fileLinks;
    }

}
