/*
 * Supplies React Native's networking module with an OkHttp client. The client pins certificates
 * for two production hosts, keeps React's cookie jar and sets every timeout to zero.
 */
package com.solrazo.grabbus_dax;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;

import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

public class CustomClientFactory implements OkHttpClientFactory {

  private static String prod_hostname = "api.transit.example";

  /**
   * The leading "*." wildcard matches exactly one subdomain level under bus-transit.example.
   */
  private static String prod_bus_hostname = "*.bus-transit.example";

  @Override
  public OkHttpClient createNewNetworkModuleClient() {

    // Four pins per host. A connection to either host is accepted only if its certificate chain
    // contains a public key matching one of that host's pins.
    CertificatePinner.Builder certificatePinnerBuilder = new CertificatePinner.Builder().add(prod_hostname, "sha256/xK2TIpaym+1ECWZ5zs17XF9LpfXbHkWuiT+bdfc5sjg=")
            .add(prod_hostname,"sha256/JSMzqOOrtyOT1kmau6zKhgT676hGgczD5VMdRMyJZFA=")
            .add(prod_hostname,"sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=")
            .add(prod_hostname,"sha256/KwccWaCgrnaw6tsrrSO61FgLacNgG2MMLq8GE6+oP5I=")
            .add(prod_bus_hostname,"sha256/Lv0oOlEX7hGhSRzJzV1zildELQXFizzw54NN7JCSddI=")
            .add(prod_bus_hostname,"sha256/klO23nT2ehFDXCfx3eHTDRESMz3asj1muO+4aIdjiuY=")
            .add(prod_bus_hostname,"sha256/grX4Ta9HpZx6tSHkmCrvpApTQGo67CYDnvprLg5yRME=")
            .add(prod_bus_hostname,"sha256/lCppFqbkrlJ3EcVFAkeip0+44VaoJUymbnOaEUk7tEU=");

    // In OkHttp a zero timeout means no timeout, so connects, reads and writes can wait
    // indefinitely.
    OkHttpClient.Builder client = new OkHttpClient.Builder()
            .connectTimeout(0, TimeUnit.MILLISECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .writeTimeout(0, TimeUnit.MILLISECONDS)
            .cookieJar(new ReactCookieJarContainer())
            .certificatePinner(certificatePinnerBuilder.build());
    // Passes the builder through React's helper, which enables TLS 1.2 on pre-Lollipop devices
    // before the client is built.
    return OkHttpClientProvider.enableTls12OnPreLollipop(client).build();
  }
}
