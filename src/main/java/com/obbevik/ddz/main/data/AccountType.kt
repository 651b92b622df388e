/*
 * Integer account category codes, from 0 for OTHER through 10 for SOCIAL, kept as constants so a
 * type can be stored as an Int.
 */
package com.obbevik.ddz.main.data

interface AccountType {
    companion object {
        const val OTHER = 0
        const val PAN = 1
        const val APP = 2
        const val GAME = 3
        const val EMAIL = 4
        const val CARD = 5
        const val WEBSITE = 6
        const val WALLET = 7
        const val ENTERTAINMENT = 8
        const val TOOL = 9
        const val SOCIAL = 10
    }
}
