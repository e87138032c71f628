package de.torrino.dxf.model;

import de.torrino.dxf.file.DxfConverter;
import de.torrino.dxf.file.DxfEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * A Converters which can exclude some types of entities.
 */
public abstract class AbstractExcludingDxfConverter implements DxfConverter
{

    /** a map of types of entities TRUE, if they should be converted and drawn, or
     * FALSE, if they should be excluded
     */
    private Map entityTypesConversion = new HashMap();

    /**
     * Check, if the given entity type is really converted.
     * @param entityType the desired type
     * @return TRUE, if an element of the given entity type is currently really converted,
     *          FALSE otherwise
     */
    public boolean isConvertedType(DxfConverter.EntityTypeEnum entityType)
    {
        // A type that was never set counts as converted. Only an explicit FALSE excludes it.
        Boolean isParsedBool = (Boolean) this.entityTypesConversion.get(entityType);
        return isParsedBool == null || isParsedBool.booleanValue();
    }

    /**
     * Set if the given entity type is really converted.
     * @param entityType the desired type as an enumeration element
     * @param flag TRUE, if it should be converted/drawn, FALSE otherwise
     */
    public void setConvertedType(DxfConverter.EntityTypeEnum entityType, boolean flag)
    {
        // This replaces any earlier setting for the same type.
        this.entityTypesConversion.put(entityType, flag ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Exclude some elements.
     * @param entity the current entity
     * @param ruleID not used by this implementation
     * @return TRUE, if the element should not be put in list
     */
    @SuppressWarnings("boxing")
    protected boolean isExcludedFromConversion(DxfEntity entity, Object ruleID)
    {
        // The ruleID is ignored, so exclusion depends only on the entity's type.
        return ! isConvertedType(entity.getEntityTypeEnum());
    }

}
