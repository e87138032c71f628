package com.renrotix.search.query;

import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/**
 * The different search types.
 * 
 */
public enum QueryType {
   
   /** Query by term. */
   TERM_QUERY {
      

      @Override
      public Query createQuery(String luceneFieldName, String escapedValue, QueryHelper queryHelper, float boost) {
         return new TermQuery(queryHelper.createBoostFuzzyTerm(luceneFieldName, escapedValue, boost));
      }
   },
   
   /** Query by phrase. */
   PHRASE_QUERY {
      @Override
      public Query createQuery(String luceneFieldName, String escapedValue, QueryHelper queryHelper, float boost) {
         
         PhraseQuery phraseQuery = new PhraseQuery();
         phraseQuery.add(queryHelper.createPhraseTerm(luceneFieldName, escapedValue));
         phraseQuery.setBoost(boost);
         
         return phraseQuery;
      }
   };
   
   /**
    * Creates the query depending on the type.
    * 
    * @param luceneFieldName the lucene field name
    * @param escapedValue the escaped value
    * @param queryHelper the query helper
    * @param boost the boost
    * @return the lucene query
    */
   public abstract Query createQuery(String luceneFieldName, String escapedValue, QueryHelper queryHelper, float boost);

}
