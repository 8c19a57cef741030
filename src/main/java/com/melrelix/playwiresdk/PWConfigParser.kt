/*
 * Turns a JSON object into a PWAdUnitStoreConfig, with createStoreConfig as the only public entry
 * and each private helper building one nested type. Optional keys are read inside try blocks that
 * turn a JSONException into null or a fixed default. Required keys are read directly, so a missing
 * one throws out of createStoreConfig. Nested arrays are built element by element through the
 * matching helper.
 */
package com.melrelix.playwiresdk

import org.json.JSONException
import org.json.JSONObject

/**
 * Only type is required. Each vendor-specific key is null when missing, so one object can carry
 * settings for any mediator type.
 */
private fun parseMediatorConfig(options: JSONObject): PWAdMediatorConfig {
    return PWAdMediatorConfig(
        PWAdMediatorType.valueOf(options.getString("type")),
        try{options.getString("adcolony_appId")}catch (error: JSONException){null},
        (try{options.getJSONArray("adcolony_zones")}catch (error: JSONException){null})?.let { zones -> Array<String>(zones.length(), {index -> zones.getString(index)}) },
        try{options.getBoolean("adcolony_showPrePopup")}catch (error: JSONException){null},
        try{options.getBoolean("adcolony_showPostPopup")}catch (error: JSONException){null},
        (try{options.getJSONArray("vungle_placements")}catch (error: JSONException){null})?.let { placements -> Array<String>(placements.length(), {index -> placements.getString(index)}) },
        try{options.getString("vungle_userId")}catch (error: JSONException){null},
        try{options.getBoolean("vungle_startMuted")}catch (error: JSONException){null},
        try{options.getString("smaato_publisherId")}catch (error: JSONException){null},
        try{options.getBoolean("smaato_gpsEnabled")}catch (error: JSONException){null}
    )
}

/**
 * Name, mode and gadUnitId are required. A missing strategy defaults to Priority, but an unknown
 * strategy name throws IllegalArgumentException from valueOf, which the JSONException catch does
 * not cover.
 */
private fun parseAdUnit(options: JSONObject): PWAdUnit {
    return PWAdUnit(
        options.getString("name"),
        (try{options.getJSONArray("adUnitConfigs")}catch (error: JSONException){null})?.let { configs ->
            Array<PWAdUnitConfig>(
                configs.length(),
                {index-> parseAdUnitConfig(configs.getJSONObject(index)) }
            )
        },
        try{PWAdBidStrategyType.valueOf(options.getString("strategy"))}catch (error: JSONException){PWAdBidStrategyType.Priority},
        PWAdMode.valueOf(options.getString("mode")),
        try{options.getDouble("autorefreshTime")}catch (error: JSONException){null},
        options.getString("gadUnitId"),
        (try{options.getJSONArray("gadSizes")}catch (error: JSONException){null})?.let { sizes ->
            Array<PWAdSize>(
                sizes.length(),
                {index-> parseAdSize(sizes.getJSONObject(index)) }
            )}
    )
}

private fun parseAppConfig(options: JSONObject?): PWAppConfig? {
    // An absent app section yields null rather than an object of nulls.
    if (options == null) return null
    return PWAppConfig(
        try{options.getString("gamAppId")}catch (error: JSONException){null},
        try{options.getString("storeUrl")}catch (error: JSONException){null},
        try{options.getBoolean("childProtection")}catch (error: JSONException){null}
    )
}

/**
 * Only adUnits is required, and an empty array gives an empty adUnits array. Absent serverConfigs
 * or mediators become null, not empty arrays, and absent ump, app or om objects become null
 * through their parsers. For example, {"adUnits": []} yields a config with an empty adUnits array
 * and every other field null.
 */
fun createStoreConfig(json: JSONObject): PWAdUnitStoreConfig {
    return PWAdUnitStoreConfig(
        (try{json.getJSONArray("serverConfigs")}catch (error: JSONException){null})?.let { servers ->
            Array<PWAdServerConfig>(
                servers.length(),
                {index-> parseServerConfig(servers.getJSONObject(index))}
            )
        },

        json.getJSONArray("adUnits").let { units ->
            Array<PWAdUnit>(
                units.length(),
                {index-> parseAdUnit(units.getJSONObject(index))})
        },

        (try{json.getJSONArray("mediators")}catch (error: JSONException){null})?.let { mediators ->
            Array<PWAdMediatorConfig>(
                mediators.length(),
                {index-> parseMediatorConfig(mediators.getJSONObject(index))}
            )
        },

        parseUMPConfig(
            try{json.getJSONObject("ump")}catch (e: JSONException){null}
        ),

        parseAppConfig(
            try{json.getJSONObject("app")}catch (e: JSONException){null}
        ),
        parseOMConfig(
            try{json.getJSONObject("om")}catch (e: JSONException){null}
        )
    )
}

/**
 * Partner name and version are required once om is present; only apiCode may be missing.
 */
private fun parseOMConfig(options: JSONObject?): PWOMConfig? {
    if (options == null) return null
    return PWOMConfig(
        options.getString("partnerName"),
        options.getString("partnerVersion"),
        try{options.getInt("apiCode")}catch (error: JSONException){null}
    )
}

/**
 * useGeo and isTest fall back to false, while host, account and timeout fall back to null.
 */
private fun parseServerConfig(options: JSONObject): PWAdServerConfig {
    return PWAdServerConfig(
        options.getString("name"),
        PWAdServerType.valueOf(options.getString("serverType")),
        try{options.getString("host")}catch (error: JSONException){null},
        try{options.getString("account")}catch (error: JSONException){null},
        try{options.getBoolean("useGeo")}catch (error: JSONException){false},
        try{options.getBoolean("isTest")}catch (error: JSONException){false},
        try{options.getInt("timeout")}catch (error: JSONException){null})
}

/**
 * Both dimensions are required integers; if either is missing, a JSONException is thrown.
 */
private fun parseAdSize(options: JSONObject): PWAdSize {
    return PWAdSize(options.getInt("width"), options.getInt("height"))
}

/**
 * Defaults apply only inside a present ump object: enabled is true, debugReset is false and
 * debugLocation is Current. An unrecognised location name still throws from valueOf.
 */
private fun parseUMPConfig(options: JSONObject?): PWUMPConfig? {
    if (options == null) return null
    return PWUMPConfig(
        try{options.getBoolean("enabled")}catch (error: JSONException){true},
        try{options.getBoolean("debugReset")}catch (error: JSONException){false},
        try{PWUMPLocation.valueOf(options.getString("debugLocation"))}catch (error: JSONException){PWUMPLocation.Current},
        (try{options.getJSONArray("debugDevices")}catch (error: JSONException){null})?.let { devices -> Array<String>(devices.length(), {index -> devices.getString(index)}) }
    )
}

/**
 * serverConfig and adUnitId are required; adSizes is null when absent.
 */
private fun parseAdUnitConfig(options: JSONObject): PWAdUnitConfig {
    return PWAdUnitConfig(
        options.getString("serverConfig"),
        options.getString("adUnitId"),
        (try{options.getJSONArray("adSizes")}catch (e: JSONException){null})?.let { sizes ->
            Array<PWAdSize>(
                sizes.length(),
            {index-> parseAdSize(sizes.getJSONObject(index))})}
        )
}
