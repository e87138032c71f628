package com.renrotix.datasheet.signature;

import com.renrotix.dao.impl.datasheet.Dependency2DAO;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.SignatureProxy;
import com.renrotix.util.DatasheetEntryValueUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Checks whether a stored signature still holds: it must be signed, and none of the entries it
 * covers may have changed after the first signing. The covered entries are the anchors of the
 * signature dependencies stored for the signature entry.
 */
public class SignatureEntryVerifier {

    private final Dependency2DAO dependencyDAO;

    public SignatureEntryVerifier(Dependency2DAO dependencyDAO) {
        this.dependencyDAO = dependencyDAO;
    }

    /**
     * @param element         the element whose datasheet holds the signature
     * @param values          the current values of that element
     * @param signatureValue  the current signature value, may be null
     * @return true if the signature is signed and no covered value is newer than its first signing
     */
    public boolean verifySignature(RenrotixElement element, List<DatasheetEntryValue> values, DatasheetEntryValue signatureValue) {
        if (signatureValue == null || !(signatureValue.getEvaluatedValue() instanceof SignatureProxy)) {
            return false;
        }
        SignatureProxy signature = (SignatureProxy) signatureValue.getEvaluatedValue();
        if (signature.isEmpty() || signature.getTimestamps().isEmpty()) {
            return false;
        }
        Date signedAt = Collections.min(signature.getTimestamps());
        for (Dependency2 dependency : dependencyDAO.findAllSignatureDependenciesFor(signatureValue.getEntryId())) {
            if (!element.getId().equals(dependency.getAnchorId())) {
                continue;
            }
            DatasheetEntryValue covered = DatasheetEntryValueUtils.findByEntryId(values, dependency.getAnchorEntryId());
            if (covered != null && covered.getTimestamp() != null && covered.getTimestamp().after(signedAt)) {
                return false;
            }
        }
        return true;
    }
}
