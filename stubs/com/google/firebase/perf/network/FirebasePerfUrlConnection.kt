// Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection of firebase-perf
// (Firebase Performance Monitoring), which no registry here serves. It hands the connection back
// as it is: the app's network reads work, no performance traces are recorded.
package com.google.firebase.perf.network

object FirebasePerfUrlConnection {

    @JvmStatic
    fun instrument(connection: Any): Any = connection
}
