/*
 * A serializable record interface that exposes each of its seven properties (id, country,
 * language, two dates, remote address and user id) as a get/set pair and defines no other
 * behaviour.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

public interface Event extends Serializable {
    public Long getId();

    public void setId(Long id);

    public String getCountry();

    public void setCountry(String country);

    /**
     * Language is typed as a Locale, while country is kept as a plain String.
     */
    public Locale getLanguage();

    public void setLanguage(Locale language);

    public Date getDateRegistered();

    public void setDateRegistered(Date dateRegistered);

    public Date getDateCreated();

    public void setDateCreated(Date dateCreated);

    public String getRemoteAddress();

    public void setRemoteAddress(String remoteAddress);

    public Long getUserId();

    public void setUserId(Long userId);
}
