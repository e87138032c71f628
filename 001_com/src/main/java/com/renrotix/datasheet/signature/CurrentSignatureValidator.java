/*
 * Sets the state of each non-empty signature in the client result by checking it against the
 * values currently stored in the database. For each signature proxy, the stored value with the
 * same entry id is looked up, and the element, all stored values and that value are handed to the
 * SignatureEntryVerifier. Values that are not signatures, or signatures without users, keep
 * whatever state they had.
 */
package com.renrotix.datasheet.signature;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.proxy.DatasheetValueProxy;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.DatasheetEntryValueUtils;

import java.util.List;

public class CurrentSignatureValidator extends SignatureValidator {

    public CurrentSignatureValidator(SystemDAOHolder systemDAOHolder, ElementDAOHolder elementDAOHolder, DatasheetDAOHolder datasheetDAOHolder, SignatureEntryVerifier signatureVerifier) {
        super(systemDAOHolder, elementDAOHolder, datasheetDAOHolder, signatureVerifier);
    }

    @Override
    public void evaluateSignaturesOfDatasheet(RenrotixElement element, List<DatasheetEntryValue> currentDatabaseValues, List<DatasheetValueProxy> clientResult) {
        List<DatasheetValueProxy> signatures = getNonEmptySignatureProxies(clientResult);

        for (DatasheetValueProxy signature : signatures) {
            // The state is reset first so that only a successful verification raises it to VALID;
            // when no stored value matches, null is passed to the verifier as the value.
            signature.setState(EntryValueState.NOT_EVALUABLE);
            DatasheetEntryValue currentSignatureValue = DatasheetEntryValueUtils.findByEntryId(currentDatabaseValues, signature.getDefinition().getServerId());

            if (signatureVerifier.verifySignature(element, currentDatabaseValues, currentSignatureValue)) {
                signature.setState(EntryValueState.VALID);
            }
        }
    }
}
