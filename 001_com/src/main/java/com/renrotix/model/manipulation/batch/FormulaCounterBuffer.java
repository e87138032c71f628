/*
 * Hands out formula counter values by name, caching each counter in memory after its first use so
 * later calls for the same name skip the DAO; persist then hands all touched counters to the DAO
 * in one call without flushing and empties the cache.
 */
package com.renrotix.model.manipulation.batch;

import com.renrotix.dao.impl.datasheet.CounterDAO;
import com.renrotix.model.datasheet.Counter;

import java.util.HashMap;
import java.util.Map;

public class FormulaCounterBuffer {
    private final CounterDAO counterDAO;
    private Map<String, Counter> changedCounter;
    
    public FormulaCounterBuffer(CounterDAO counterDAO){
        this.counterDAO = counterDAO;
        changedCounter = new HashMap<>();
    }
    
    public Long getNextCounterValue(String counterName){
        Counter counter = changedCounter.get(counterName);
        if(counter == null) {
            //get new Counter from DB
            counter = counterDAO.findByNameWithLock(counterName);
            if(counter == null) {
                //create new Counter
                counter = new Counter(counterName);
            }
            changedCounter.put(counterName, counter);
        }
        // The value is read before incrementing, so the caller gets the counter's value as it
        // stood before this call.
        Long counterValue = counter.getCurrentValue();
        counter.incrementCounter();
        return counterValue;
    }
    
    public void persist(){
        if(changedCounter.size() > 0) {
            counterDAO.persistAllWithoutFlush(changedCounter.values());
            // A fresh map makes the next request load the counter from the DAO again.
            changedCounter = new HashMap<>();
        }
    }
    
}
