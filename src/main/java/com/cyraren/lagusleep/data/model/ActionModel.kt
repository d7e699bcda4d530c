package com.cyraren.lagusleep.data.model

class ActionModel(val title: String, val icon: Int)
