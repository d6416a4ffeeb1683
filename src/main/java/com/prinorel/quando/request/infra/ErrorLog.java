/*
 * Reports a Throwable to the server as a POST JSON body. The body combines the full stack trace
 * and root-cause message with device details read from the shared Config. These cover device make
 * and model, OS version, id, configuration, GPS and network state, whether a push token exists,
 * and memory use. The reply content is ignored.
 */
package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.utils.NumberFormatBuilder;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.json.JSONObject;

public class ErrorLog extends HttpRequest<Boolean>
{
    private final Throwable e;
    
    public ErrorLog(Throwable e)
    {
        super(HttpMethod.POST, "ErrorLog");
        this.e = e;
    }
    
    @Override
    public byte[] getBody() throws Exception
    {
        JSONObject o = new JSONObject();
        o.put("LogLevel", "ERROR");
        // ExceptionUtils.getStackTrace includes the causes' traces, so the whole chain is sent
        // under this key as it is spelled.
        o.put("StackTrack", ExceptionUtils.getStackTrace(e));
        // getRootCauseMessage walks to the innermost cause, so a wrapped exception reports the
        // message of the original failure.
        o.put("ErrorMessage", ExceptionUtils.getRootCauseMessage(e));
        o.put("DeviceType", Config.get().getDeviceInfo().getDeviceMakeAndModel());
        o.put("DeviceOsVersion", Config.get().getDeviceInfo().getOperatingSystemVersion());
        o.put("DeviceId", Config.get().getDeviceInfo().getUniqueDeviceId());
        o.put("DeviceConfiguration", Config.get().getDeviceInfo().getDeviceConfiguration());
        o.put("IsGPS", Config.get().getDeviceInfo().isGpsOnline());
        o.put("IsInternetConnection", Config.get().getDeviceInfo().isNetworkOnline());
        // Push is reported as enabled only when a device token exists and is not blank; an empty
        // or whitespace token counts as false.
        o.put("IsPush", StringUtils.isNotBlank(Config.get().getTokenManager().getDeviceToken()));
        // Sent as one human-readable string, current memory then maximum, each shortened by
        // NumberFormatBuilder and joined with " / ".
        o.put("MemoryStatus", NumberFormatBuilder.shortenNumberInBytes(Config.get().getDeviceInfo().getCurrentMemory()) + " / " + NumberFormatBuilder.shortenNumberInBytes(Config.get().getDeviceInfo().getMaxMemory()));
        o.put("AppVersion", "1.15.0");
        return o.toString().getBytes(HttpUtils.UTF8);
    }
    
    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException
    {
        // Always true once parsing is reached; the server reply is not read.
        return true;
    }
}
