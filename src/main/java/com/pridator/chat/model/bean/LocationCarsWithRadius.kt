/*
 * Coordinates, an Int radius and a type are set at construction; keyWord stays null until
 * assigned.
 */
package com.pridator.chat.model.bean

class LocationCarsWithRadius(var coordinates: List<Double>, var radius: Int, var type: String) {
    var keyWord: String? = null
}
