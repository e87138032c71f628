package com.renrotix.servlet;

import com.renrotix.caching.CacheGrabber;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Filter that runs once per request and clears the cache
 * before the request is processed.
 */
public class RenrotixCacheFilter extends OncePerRequestFilter {
    /**
     * OncePerRequestFilter runs this once per request even across forwards and includes, so the
     * cache is not cleared again partway through a request.
     */
    @Override
    protected void doFilterInternal(final HttpServletRequest request,
                                    final HttpServletResponse response,
                                    final FilterChain filterChain) throws IOException, ServletException {
        //make sure, that the cache has no stale entries from a previous request
        CacheGrabber.getCache().clearCache();

        // The chain runs only after the clear, so nothing handling this request reads entries
        // cached before it started.
        filterChain.doFilter(request, response);
    }
}
