package com.evleza.commons.factory;

import java.util.List;

/**
 * Statement ids name sql map statements, and each call runs against the database the parameter
 * object routes to. The overloads without a parameter are for statements that need no bean. batch
 * groups parameters by database and commits once per database. It sends every statement as an
 * update, so query statements cannot be batched.
 */
public interface ISqlMapClientTemplate {
    // -------------------------------------------------------------------------
    // Generic SqlMapExecutor execution methods
    // -------------------------------------------------------------------------
    /**
     * Insert an object into the database.
     *
     * @param statement    the name of the sql map statement id
     * @param currentEntity The object to insert
     * @see SqlMapExecutor#insert
     */
    public <T> T insert(String statement, T currentEntity);

    /**
     * Delete rows from the database.
     *
     * @param statement	 the name of the sql map statement id
     * @param currentEntity The optional object that contains parameters
     *                     required for the statement
     * @return The number of rows deleted.
     * @see SqlMapExecutor#delete
     */
    public <T> int delete(String statement, T currentEntity);

    /**
     * Update rows in the database
     *
     * @param statement	 the name of the sql map statement id
     * @param currentEntity The parameter object
     * @return The number of rows updated.
     * @see SqlMapExecutor#update
     */
    public <U> int update(String statement, U currentEntity);

    /**
     * Executes a query for a list of objects and sets the results
     * to be transferred into the List.
     *
     * @param statement	 the name of the sql map statement id
     * @param currentEntity a parameter object (e.g. the search criteria)
     * @return A List of result objects.
     */
    public <T, U> List<T> queryForList(String statement, U currentEntity);


    /**
     * Executes a query that returns one row as an object.
     *
     * @param statement	 the name of the sql map statement id
     * @param currentEntity A parameter object (e.g. the search criteria)
     * @return Returns the single result object populated
     *         with the result set data.
     */
    public <T, U> T queryForObject(String statement, U currentEntity);

    /**
     * Query deal with no-bean parameter.
     *
     * @param statement	 the name of the sql map statement id
     * @return The result object.
     */
    public <T> T queryForObject(String statement);

    /**
     * Update deal with no-bean parameter.
     *
     * @param statement	 the name of the sql map statement id
     * @return The number of rows
     */
    public int update(String statement);

    /**
     * Query deal with no-bean parameter.
     *
     * @param statement	 the name of the sql map statement id
     * @return List containing a collection of mapped JavaBang
     */
    public <T> List<T> queryForList(String statement);

    /**
     * Delete deal with no-bean parameter.
     *
     * @param statement	 the name of the sql map statement id
     * @return The number of rows deleted.
     */
    public int delete(String statement);

    /**
     * Invokes sql statements in batches, one transaction per database.<br>
     * WARN: It doesn't support queryForList and queryForObject!<br>
     *
     * @param list  all the sql parameter objects to be invoked.
     * @param fName the name of sql statement.
     */
    public <S> void batch(String fName, List<S> list);

}
