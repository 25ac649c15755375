/*
 * Retrofit GET of darv_bas.cgi that passes ico as a query parameter and parses the XML reply into
 * AresResponses.
 */
package cz.dranetro.app.rest;

import cz.dranetro.app.model.xml.AresResponses;

import retrofit.http.GET;
import retrofit.http.Query;

public interface MiClientAres {

    @GET("/darv_bas.cgi")
    AresResponses getAresData(@Query("ico") String ico);
}
