/* Stand-in for the launcher's network service (com.pridator.service.network). */
package com.pridator.service.network

interface IMogoNetwork {
    fun <T> createNoCallAdapter(service: Class<T>, baseUrl: String): T
}
