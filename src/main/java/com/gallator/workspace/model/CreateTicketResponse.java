/*
 * Holds a nested response shape: entityResult wraps details, which carries ticketId and
 * ticketSourceName as plain strings, with no parcelling or checks.
 */
package com.gallator.workspace.model;

public class CreateTicketResponse {
	
	public EntityResult entityResult;

	public EntityResult getEntityResult() {
		return entityResult;
	}

	public void setEntityResult(EntityResult entityResult) {
		this.entityResult = entityResult;
	}

	/**
	 * EntityResult and Details are inner, not static, classes. Creating one from outside requires
	 * an enclosing instance, as in response.new Details().
	 */
	public class EntityResult {
		
		public Details details;

		public Details getDetails() {
			return details;
		}

		public void setDetails(Details details) {
			this.details = details;
		}
		
	}
	
	public class Details {
		
		public String ticketId;
		public String ticketSourceName;
		
		public String getTicketId() {
			return ticketId;
		}
		public void setTicketId(String ticketId) {
			this.ticketId = ticketId;
		}
		public String getTicketSourceName() {
			return ticketSourceName;
		}
		public void setTicketSourceName(String ticketSourceName) {
			this.ticketSourceName = ticketSourceName;
		}
		
	}

}
