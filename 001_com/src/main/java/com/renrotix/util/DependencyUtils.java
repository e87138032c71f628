/*
 * Collects the distinct anchor ids of a collection of dependencies into a set, so dependencies
 * sharing an anchor contribute one id.
 */
package com.renrotix.util;

import com.renrotix.datasheet.dependency.Dependency2;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class DependencyUtils {

    public static Set<Long> getAnchorIds(Collection<Dependency2> dependencies) {
        Set<Long> ids = new HashSet<>(dependencies.size());
        for(Dependency2 dependency : dependencies)
            ids.add(dependency.getAnchorId());
        return ids;
    }

}
