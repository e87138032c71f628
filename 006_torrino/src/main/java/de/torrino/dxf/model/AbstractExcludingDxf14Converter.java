package de.torrino.dxf.model;

import de.torrino.dxf.file.Dxf14Converter;
import de.torrino.dxf.file.DxfConverter;
import de.torrino.util.Utility;
import de.torrino.util.debug.Debug;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;

/**
 * Abstract base class for {@link de.torrino.dxf.file.Dxf14Converter}s
 * which allows to specify excluded entity types.
 */
public abstract class AbstractExcludingDxf14Converter extends AbstractExcludingDxfConverter implements Dxf14Converter
{

    public static final String ENV_EXCLUDED_ENTITIES = "dxf.excluded.entities";

    /**
     * Get a collection with the excluded entity types from the default setting.
     * Excluded entity types are separated using ','
     * @return a Collection
     */
    public static Collection getExcludedEntitiesFromEnvironment()
    {
        return getExcludedEntitiesFromEnvironment(ENV_EXCLUDED_ENTITIES);
    }

    /**
     * Get a collection with the excluded entity types from the given setting.
     * Excluded entity types are separated using ','
     * @param envVar the name of the setting
     * @return a Collection
     */
    public static Collection getExcludedEntitiesFromEnvironment(String envVar)
    {
        // The result is empty, never null, when the setting is absent.
        Collection excludeList = new LinkedList();
        // read from environment
        String entityTypes = Utility.getStringParameter(envVar, null);
        if (entityTypes != null)
        {
            String[] entityTypeStrings = entityTypes.split(",");
            // The loop walks backwards, so the result lists types in reverse order of the setting.
            // A name given twice is added twice.
            for(int i = entityTypeStrings.length - 1; i >= 0; i--)
            {
                // Matching ignores case and surrounding blanks. An empty item, as in "A,,B", finds
                // no type and only triggers the warning.
                String entityTypeString = entityTypeStrings[i].trim().toUpperCase();
                boolean found = false;
                for(DxfConverter.EntityTypeEnum ete: (Set<DxfConverter.EntityTypeEnum>) Dxf14Converter.SUPPORTED_ENTITIY_TYPES)
                {
                    if (ete.getType().equals(entityTypeString))
                    {
                        excludeList.add(ete);
                        found = true;
                        // The first matching supported type wins.
                        break;
                    }
                }
                if (!found)
                {
                    // Unknown names are skipped after the warning, so a typo silently leaves that
                    // type converted.
                    Debug.warn("Unkown entity type '%0' in setting '%1'", entityTypeString, envVar);
                }
            }
        }
        return excludeList;
    }


}
