/*
 * Holds the name, HTTP address, HTTP method and credentials of an external method, read through
 * the INamedEntity accessors and plain getters. Both constructors and update pass the HTTP method
 * through the same rule, so an absent or empty method becomes POST.
 */
package com.renrotix.system;

import com.renrotix.model.INamedEntity;

import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Abstraction of an external method that can be invoked from a script.
 * 
 * Currently an external method is accessed via a HTTP call.
 * 
 *
 */
public class ExternalMethod implements INamedEntity
{

    private Long id;

    private String name;

    private String url;

    private String httpMethod;

    private String login;

    private String password;

    public ExternalMethod(Long id, String name, String url, String httpMethod, String login, String password)
    {
        this.id = id;
        this.name = name;
        this.url = url;
        // A null or empty method falls back to the string form of RequestMethod.POST; for example,
        // passing "" stores "POST".
        this.httpMethod = (httpMethod == null || httpMethod.isEmpty()) ? RequestMethod.POST.toString() : httpMethod;
        this.login = login;
        this.password = password;
    }

    public ExternalMethod(String name, String url, String httpMethod, String login, String password)
    {
        // Delegates with an id of -1, so getId returns -1 for objects built this way.
        this(Long.valueOf(-1), name, url, httpMethod, login, password);
    }

    /**
     * Replaces url, HTTP method and login only; id, name and password keep their current values.
     */
    public void update(String url, String httpMethod, String login)
    {

        this.url = url;
        this.httpMethod = (httpMethod == null || httpMethod.isEmpty()) ? RequestMethod.POST.toString() : httpMethod;
        this.login = login;

    }

    @Override
    public Long getId()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getDebugName()
    {
        return name;
    }

    public String getUrl()
    {
        return url;
    }

    public String getHttpMethod()
    {
        return httpMethod;
    }

    public String getLogin()
    {
        return login;
    }

    public String getPassword()
    {
        return password;
    }
}
