/*
 * Rewrites the element references in a formula so they point to elements chosen by an
 * ElementReferenceTransformation. replace lets the parser find every reference and then rebuilds
 * the string piece by piece. Text between references is copied, and each reference is either
 * copied unchanged or rebuilt from the new element by getReplacement. References inside the first
 * parameter of a COPY call, references without an id and references whose transformation yields
 * null are kept as written. A parse failure is logged and the formula is returned unchanged.
 */
package com.renrotix.formula.replace;

import com.renrotix.formula.ElementReferenceTransformation;
import com.renrotix.formula.parser.elementref.ElementRefParser;
import com.renrotix.formula.parser.elementref.ParseException;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;

import grails.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElementReferenceReplacer {
    private static final Logger logger = LoggerFactory.getLogger(ElementReferenceReplacer.class);
    private final ElementReferenceTransformation elementReferenceTransformation;

    public ElementReferenceReplacer(final ElementReferenceTransformation elementReferenceTransformation) {
        this.elementReferenceTransformation = elementReferenceTransformation;
    }

    public String replace(final String formula) {
        try {
            // The gap from prevEnd to each startPos is copied, so the references are expected in
            // ascending, non-overlapping order.
            final List<ElementRefParser.ElementRef> references = ElementRefParser.findAllReferences(formula);
            if (references.size() == 0) {
                return formula;
            }
            final List<Pair<Long, Long>> skipRanges = getSkipRanges(formula);
            final StringBuilder newFormula = new StringBuilder(formula.length());
            int prevEnd = 0;
            for (final ElementRefParser.ElementRef ref : references) {
                newFormula.append(formula, prevEnd, ref.startPos);
                // prevEnd advances before any skip decision, so the reference's own text is never
                // copied twice.
                prevEnd = ref.endPos;
                if (skip(ref, skipRanges)) {
                    newFormula.append(formula, ref.startPos, ref.endPos);
                    continue;
                }
                final Long elementId = ref.getId();
                if (elementId == null) {
                    logger.warn("Found element reference without a reference id within formula " + formula + ". Skip reference!");
                    newFormula.append(formula, ref.startPos, ref.endPos);
                    continue;
                }
                // A null result means there is no new element for this id, and the reference text
                // is copied as it is.
                final RenrotixElement newReferencedElement = elementReferenceTransformation.transformReference(elementId);
                if (newReferencedElement == null) {
                    newFormula.append(formula, ref.startPos, ref.endPos);
                    continue;
                }
                final String replacement = getReplacement(ref, newReferencedElement);
                newFormula.append(replacement);
            }

            // Copies the text after the last reference.
            newFormula.append(formula.substring(prevEnd));

            return newFormula.toString();
        } catch (ParseException e) {
            logger.warn("Unable to parse formula " + formula + " for references. Ignore formula!", e);
            return formula;
        }
    }

    /**
     * Finds ranges in the formula that should not be considered when finding references. e.g. parameters of a COPY formula.
     */
    private List<Pair<Long, Long>> getSkipRanges(final String formula) {
        final List<Pair<Long, Long>> skipRanges = new ArrayList<>();
        // Only the first COPY occurrence is looked at, and only its first parameter becomes a skip
        // range.
        final int indexOfCopy = formula.indexOf("COPY");
        if (indexOfCopy > -1) {
            final int indexOfOpeningBracket = formula.indexOf('(', indexOfCopy + 4);
            final int startOfFirstParam = indexOfOpeningBracket + 1;
            // Example: for "=COPY(x;y)", COPY starts at 1 and the bracket is at 5, so the range
            // runs from 6 to the semicolon at 7.
            final int endOfFirstParam = findEndOfFirstParam(formula, startOfFirstParam);
            skipRanges.add(new Pair(Long.valueOf(startOfFirstParam), Long.valueOf(endOfFirstParam)));
        }
        return skipRanges;
    }

    private boolean skip(final ElementRefParser.ElementRef ref, final List<Pair<Long, Long>> skipRanges) {
        if (skipRanges.isEmpty()) {
            return false;
        }
        for (final Pair<Long, Long> range : skipRanges) {
            // A reference is skipped only when it lies wholly inside a range; one that only
            // overlaps a range is still replaced.
            if (ref.startPos >= range.getaValue() && ref.endPos <= range.getbValue()) {
                return true;
            }
        }
        return false;
    }

    private static int findEndOfFirstParam(final String formula, final int startOfFirstParam) {
        final int indexOfSemicolon = formula.indexOf(';', startOfFirstParam);
        final int indexOfPipe = formula.indexOf('|', startOfFirstParam);
        final int indexOfClosingBracket = formula.indexOf(')', startOfFirstParam);
        // The first parameter ends at the earlier of ';' and '|'; ')' is used only when neither
        // separator appears anywhere after the start.
        if (indexOfSemicolon == -1) {
            return indexOfPipe == -1 ? indexOfClosingBracket : indexOfPipe;
        } else if (indexOfPipe == -1) {
            return indexOfSemicolon;
        } else {
            return Math.min(indexOfSemicolon, indexOfPipe);
        }
    }

    private static String getReplacement(final ElementRefParser.ElementRef originalReference, final RenrotixElement newReferencedElement) {
        // Each part is emitted only if the original reference had that level, and its id comes
        // from the new element or from its parents, so the rewritten reference keeps the shape of
        // the old one. Example: an original with top level and aspect parts, rewritten to a node,
        // becomes ':' plus the node's top level id, followed by '$' plus the node's aspect id.
        return getTopLevelReplacement(originalReference, newReferencedElement) +
                getAspectReplacement(originalReference, newReferencedElement) +
                getNodeReplacement(originalReference, newReferencedElement) +
                getConnectionReplacement(originalReference, newReferencedElement);
    }

    private static String getTopLevelReplacement(final ElementRefParser.ElementRef originalReference, final RenrotixElement replacement) {
        if (originalReference.topLevelId == null) {
            return "";
        }
        // Top level parts are prefixed with ':'; for a connection the source side's top level id
        // is used.
        if (replacement.getIsTopLevel()) {
            return ":" + replacement.getId();
        }
        if (replacement.getIsAspect()) {
            return ":" + ((RenrotixAspect) (Object) replacement).getTopLevel().getId();
        }
        if (replacement.getIsNode()) {
            return ":" + ((RenrotixNode) (Object) replacement).getTopLevel().getId();
        }
        if (replacement.getIsConnection()) {
            return ":" + ((RenrotixConnection) (Object) replacement).getSourceTopLevelId();
        }
        logger.warn("Unknown replacement type for replacement " + replacement.getDebugName() + ". Skip detection of toplevel replacement");
        return "";
    }

    private static String getAspectReplacement(final ElementRefParser.ElementRef originalReference, final RenrotixElement replacement) {
        // A top level element has no aspect, so the aspect part is dropped for it; for a
        // connection the source aspect id is used.
        if (originalReference.aspectId == null || replacement.getIsTopLevel()) {
            return "";
        }
        if (replacement.getIsAspect()) {
            return "$" + replacement.getId();
        }
        if (replacement.getIsNode()) {
            return "$" + ((RenrotixNode) (Object) replacement).getAspect().getId();
        }
        if (replacement.getIsConnection()) {
            return "$" + ((RenrotixConnection) (Object) replacement).getSourceAspectId();
        }
        logger.warn("Unknown replacement type for replacement " + replacement.getDebugName() + ". Skip detection of aspect replacement");
        return "";
    }

    private static String getNodeReplacement(final ElementRefParser.ElementRef originalReference, final RenrotixElement replacement) {
        // Node parts use '!', and a connection contributes its source node.
        if (originalReference.nodeId == null || replacement.getIsTopLevel() || replacement.getIsAspect()) {
            return "";
        }
        if (replacement.getIsNode()) {
            return "!" + replacement.getId();
        }
        if (replacement.getIsConnection()) {
            return "!" + ((RenrotixConnection) (Object) replacement).getSourceNode().getId();
        }
        logger.warn("Unknown replacement type for replacement " + replacement.getDebugName() + ". Skip detection of node replacement");
        return "";
    }

    private static String getConnectionReplacement(final ElementRefParser.ElementRef originalReference, final RenrotixElement replacement) {
        if (originalReference.connectionId == null || replacement.getIsTopLevel() || replacement.getIsAspect() || replacement.getIsNode()) {
            return "";
        }
        if (replacement.getIsConnection()) {
            return "\u00a7" + replacement.getId();
        }
        logger.warn("Unknown replacement type for replacement " + replacement.getDebugName() + ". Skip detection of connection replacement");
        return "";
    }
}
