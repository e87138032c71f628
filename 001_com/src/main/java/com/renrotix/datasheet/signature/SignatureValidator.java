/*
 * Base for validators that set the state of the signature values a client sends for a datasheet
 * element. Subclasses implement evaluateSignaturesOfDatasheet and use the DAO holders and the
 * SignatureEntryVerifier given at construction. getNonEmptySignatureProxies narrows the client
 * values to the signatures worth evaluating, so subclasses handle only those.
 */
package com.renrotix.datasheet.signature;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.proxy.DatasheetValueProxy;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.SignatureProxy;

import java.util.ArrayList;
import java.util.List;

public abstract class SignatureValidator {

    protected SystemDAOHolder systemDAOHolder;
    protected ElementDAOHolder elementDAOHolder;
    protected DatasheetDAOHolder datasheetDAOHolder;
    protected SignatureEntryVerifier signatureVerifier;

    protected SignatureValidator(SystemDAOHolder systemDAOHolder, ElementDAOHolder elementDAOHolder, DatasheetDAOHolder datasheetDAOHolder, SignatureEntryVerifier signatureVerifier) {
        this.systemDAOHolder = systemDAOHolder;
        this.elementDAOHolder = elementDAOHolder;
        this.datasheetDAOHolder = datasheetDAOHolder;
        this.signatureVerifier = signatureVerifier;
    }

    /**
     * Keeps the input order and returns a new list; the input list itself is not changed.
     */
    protected List<DatasheetValueProxy> getNonEmptySignatureProxies(List<DatasheetValueProxy> values) {
        List<DatasheetValueProxy> signatures = new ArrayList<DatasheetValueProxy>();

        for (DatasheetValueProxy value : values) {
            // A proxy definition carries its type as text, so it is compared with the title of the
            // SIGNATURE type and not with the enum value.
            if (!value.getDefinition().getType().equals(EDatasheetType.SIGNATURE.getTitle())) {
                continue;
            }
            // A null evaluated value also fails this check, so such a value is skipped.
            if (!(value.getEvaluatedValue() instanceof SignatureProxy)) {
                continue;
            }
            // A signature with no user ids has not been signed and is treated as empty.
            if (((SignatureProxy) value.getEvaluatedValue()).getUserIds().isEmpty()) {
                continue;
            }
            signatures.add(value);
        }
        return signatures;
    }

    public abstract void evaluateSignaturesOfDatasheet(RenrotixElement element, List<DatasheetEntryValue> currentDatabaseValues, List<DatasheetValueProxy> clientResult);
}
