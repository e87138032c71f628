package com.renrotix.search.query;

import com.renrotix.model.EState;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/**
 * Lucene query which searched for an entry.<br>
 * To do this the different fields are tokenized and the String is searched for in the given field.
 * 
 */
public class SpecificEntryQuery implements RenrotixQuery {
   
   /** The entry title. */
   private String entryTitle;
   
   /** The entry value. */
   private String entryValue;
   
   /** The query helper. */
   private QueryHelper queryHelper;
   
   /**
    * Instantiates a new specific entry query.
    * 
    * @param entryTitle the entry title
    * @param entryValue the entry value
    * @param queryHelper the query helper
    */
   public SpecificEntryQuery(String entryTitle, String entryValue, QueryHelper queryHelper) {
      this.entryTitle = entryTitle;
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
         
         String fieldName = entryTitle.toLowerCase();
         if (fieldName.startsWith("\"") && fieldName.endsWith("\"")) {
            fieldName = fieldName.substring(1, fieldName.length()-1);
         }
         fieldName = fieldName.replace(" ", "\\ ");
         
         String escapedValue = QueryHelper.escapeValue(entryValue);
         query.add(queryType.createQuery(fieldName, escapedValue, queryHelper, 10f), Occur.MUST);
      }
      query.add(new TermQuery(new Term("element.state", EState.REJECTED.name())), Occur.MUST_NOT);
      
      return query;
   }


}
