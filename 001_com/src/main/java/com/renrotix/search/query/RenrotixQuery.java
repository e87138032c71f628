package com.renrotix.search.query;

import org.apache.lucene.search.Query;

public interface RenrotixQuery {
   
   /**
    * Build a lucene query.
    * 
    * @param queryType the query type
    * @return the lucene query
    */
   Query toLuceneQuery(QueryType queryType);

}
