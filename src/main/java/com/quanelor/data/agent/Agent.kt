/*
 * Holds an agent's boardAgentId, which defaults to an empty string.
 */
package com.quanelor.data.agent

import java.io.Serializable

data class Agent(val boardAgentId: String = "") : Serializable
