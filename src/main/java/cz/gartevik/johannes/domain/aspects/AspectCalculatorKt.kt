package cz.gartevik.johannes.domain.aspects
