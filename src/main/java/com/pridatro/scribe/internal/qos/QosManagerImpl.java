/*
 * Maps event names to a QoS level using a JSON config kept in SDKStorage. The constructor parses
 * the stored config, and updateConfig parses a new one and saves it only if that parse succeeds. A
 * lookup first tries exact names, then keys that ended in '*' used as prefixes, then built-in
 * defaults for the log events. After each successful parse, the debug-log flag is recomputed from
 * the lookup for "logs.debug".
 */
package com.pridatro.scribe.internal.qos;

import android.support.annotation.NonNull;
import android.util.Log;

import com.pridatro.scribe.internal.LogUtil;
import com.pridatro.scribe.internal.StringUtils;
import com.pridatro.scribe.internal.storage.SDKStorage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class QosManagerImpl implements QosManager {

    private final Map<String, QoS> qosMapper = new HashMap<>();
    /**
     * Holds config keys that ended in '*', stored with the '*' removed and matched against event
     * names by startsWith.
     */
    private final Map<String, QoS> qosPrefixMap = new HashMap<>();
    private boolean debugLogEnable = false;
    private final SDKStorage sdkStorage;


    public QosManagerImpl(SDKStorage sdkStorage) {
        this.sdkStorage = sdkStorage;
        parseAndBuildQoSMapper(sdkStorage.getConfig());
    }

    @Override
    public boolean isDebugLogEnable() {
        return debugLogEnable;
    }

    @Override
    @NonNull
    public QoS getQoSForEvent(@NonNull String eventName) {
       //look for events with exact eventName
        if (qosMapper.containsKey(eventName))
            return qosMapper.get(eventName);

        //look for event prefix
        for (String eventPrefix : qosPrefixMap.keySet())
            if (eventName.startsWith(eventPrefix))
                return qosPrefixMap.get(eventPrefix);

        // Reached only when neither map matched. HashMap iteration has no set order, so when
        // several prefixes match, which one wins is not defined.
        return getDefaultQoS(eventName);
    }

    private QoS getDefaultQoS(String eventName) {
        switch (eventName){
            case "logs.debug":
                return QoS.Ignore;
            case "logs.info":
                return QoS.Ignore;
            case "logs.warn":
                return QoS.Low;
            case "logs.error":
                return QoS.High;
            case "logs.critical":
                return QoS.Critical;
            default:
                return QoS.Medium;
        }
    }

    @Override
    public void updateConfig(@NonNull String newConfig) {
        // Identical config text returns early, so nothing is parsed or saved again.
        if (newConfig.equals(sdkStorage.getConfig())) {
            return;
        }

        // Storage is written only after a successful parse, so a rejected config leaves both the
        // maps and the saved value as they were.
        if (parseAndBuildQoSMapper(newConfig)){
            sdkStorage.setConfig(newConfig);
            Log.d("Scribe", "New QoS config parsed and saved: " + newConfig);
        }
    }

    private Boolean parseAndBuildQoSMapper(String json){
        // Empty input, as judged by StringUtils.isEmpty, is rejected without touching the current
        // maps.
        if (StringUtils.isEmpty(json)) return false;

        try {

            //temp variables
            Map<String, QoS> qosMapperTmp = new HashMap<>();
            Map<String, QoS> qosPrefixMapTmp = new HashMap<>();

            // Expects an object holding a "qos" object whose values are integer indexes into
            // QoS.values(). For example, {"qos":{"ui.*":3}} maps the prefix "ui." to the fourth
            // constant.
            JSONObject mainObject = new JSONObject(json);
            JSONObject qosObject = mainObject.getJSONObject("qos");
            Iterator<String> keys = qosObject.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                int value = qosObject.getInt(key);
                QoS qos = QoS.values()[value];
                if (key.endsWith("*")) {
                    // replace strips every '*' in the key, not only the trailing one, so "a*b*"
                    // becomes the prefix "ab".
                    qosPrefixMapTmp.put(key.replace("*",""), qos);
                } else {
                    qosMapperTmp.put(key, qos);
                }
            }

            //update qosMapper
            qosMapper.clear();
            // The maps are filled in temporaries first, so an error partway through the keys
            // cannot leave them half-replaced.
            qosMapper.putAll(qosMapperTmp);

            //update qosPrefixMap
            qosPrefixMap.clear();
            // Both maps must be replaced before the debug flag below is computed, because that
            // flag is derived through getQoSForEvent.
            qosPrefixMap.putAll(qosPrefixMapTmp);

            //update debugLogEnable
            debugLogEnable= getQoSForEvent("logs.debug").getIntValue() >= QoS.Low.getIntValue();
            return true;
        } catch (Exception ex) {
            // Malformed JSON, a missing "qos" object, a non-integer value or an out-of-range index
            // all end here and yield false.
            LogUtil.e("Exception parsing json" + ex.toString());
            return false;
        }
    }
}
