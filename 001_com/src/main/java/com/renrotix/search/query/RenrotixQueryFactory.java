package com.renrotix.search.query;

import org.apache.lucene.search.Query;

/**
 * Helper class to create {@link Query}s. Contains logic for escaping string and boosting. 
 * 
 */
public class RenrotixQueryFactory {
   
   /** The helper. */
   private QueryHelper helper;
   
   /**
    * Instantiates a new query factory.
    * 
    * @param bestLocale the best locale
    * @param searchFuzziness the search fuzziness
    */
   public RenrotixQueryFactory(String bestLocale, Integer searchFuzziness) {
      
      helper = new QueryHelper(searchFuzziness, bestLocale);
   }
   
   /**
    * Gets the arbitrary entry query.
    * 
    * @param entryValue the entry value
    * @param quoted quoted
    * @return the arbitrary entry query
    */
   public final Query getArbitraryEntryQuery(String entryValue, boolean quoted) {
      QueryType queryType = getQueryType(quoted);
      return new ArbitraryEntryQuery(entryValue, helper).toLuceneQuery(queryType);
   }
   
   /**
    * Gets the specific entry query.
    *
    * @param entryTitle the entry title
    * @param entryValue the entry value
    * @param quoted quoted
    * @return the specific entry query
    */
   public final Query getSpecificEntryQuery(String entryTitle, String entryValue, boolean quoted) {
      QueryType queryType = getQueryType(quoted);
      return new SpecificEntryQuery(entryTitle, entryValue, helper).toLuceneQuery(queryType);
   }
   
   /**
    * Gets the query type depending on whether the query should be quoted.
    * 
    * @param quoted the quoted
    * @return the query type
    */
   private QueryType getQueryType(boolean quoted) {
      if (quoted) {
         return QueryType.PHRASE_QUERY;
      }
      return QueryType.TERM_QUERY;
   }


}
