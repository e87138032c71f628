package com.renrotix.search.query;

import com.renrotix.model.EState;
import com.renrotix.util.RenrotixConfigHolder;
import com.renrotix.util.ScopeConfigReader;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/**
 * Lucene query which takes a String which should be searched for.<br>
 * To do this the different fields are tokenized and the String is searched for in each field.
 * 
 */
public class ArbitraryEntryQuery implements RenrotixQuery {
   
   /** The entry value. */
   private String entryValue;
   
   /** The query helper. */
   private QueryHelper queryHelper;
   
   /**
    * Instantiates a new arbitrary entry query.
    * 
    * @param entryValue the entry value
    * @param queryHelper the query helper
    */
   public ArbitraryEntryQuery(String entryValue, QueryHelper queryHelper) {
      this.entryValue = entryValue;
      this.queryHelper = queryHelper;
   }
   
   /* (non-Javadoc)
    * @see com.renrotix.search.query.RenrotixQuery#toLuceneQuery(com.renrotix.search.query.QueryType)
    */
   @Override
   public Query toLuceneQuery(QueryType queryType) {
      BooleanQuery query = new BooleanQuery();
      
      TermQuery valueTerm = queryHelper.createSpecialValueTerm(entryValue);
      if (valueTerm != null) {
         query.add(valueTerm, Occur.MUST);
      } else {
         String escapedValue = QueryHelper.escapeValue(entryValue);
         ScopeConfigReader config = RenrotixConfigHolder.getConfig();
         query.add(queryType.createQuery("element.name", escapedValue, queryHelper, config.getSearchWeightName()), Occur.SHOULD);
         query.add(queryType.createQuery("content", escapedValue, queryHelper, config.getSearchWeightContent()), Occur.SHOULD);
         query.add(queryType.createQuery("file.metadata", escapedValue, queryHelper, config.getSearchWeightMetadata()), Occur.SHOULD);
         query.add(queryType.createQuery("breadcrumb.names", escapedValue, queryHelper, config.getSearchWeightBreadcrumb()), Occur.SHOULD);
         query.add(queryType.createQuery("breadcrumb.renrotixType.names", escapedValue, queryHelper, config.getSearchWeightTypename()), Occur.SHOULD);
      }
      query.add(new TermQuery(new Term("element.state", EState.REJECTED.name())), Occur.MUST_NOT);
      
      return query;
   }


}
