// Stand-in for the MoEngage SDK (com.moengage.pushbase.push.PushMessageListener), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.pushbase.push;

public class PushMessageListener {
}
