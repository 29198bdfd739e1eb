/*
 * Stands on the client for a reasoner that lives on the server, named by the handle the server
 * returned from createReasoner. Parameters, the subsumption hierarchy and disposal each forward to
 * the source with the session and that handle. Queries are assembled locally: the formulas are
 * joined and marshalled, and the result is handed to a RemoteQuery together with this reasoner.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.transport.logic.TFormula;
import com.galvaro.collab.transport.logic.TVariable;

import java.util.Arrays;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;

/**
 * The client side of a reasoner that runs on the server; the handle names it there.
 */
public class LocalReasoner implements Reasoner {
	private final ClientSession session;
	private final Long handle;

	LocalReasoner(ClientSession session, Long handle) {
		this.session = session;
		this.handle = handle;
	}

	Long getReasonerHandle() {
		return handle;
	}

	public void setParameter(String name, Object value) throws KAON2Exception {
		session.getSource().setReasonerParameter(session.getSession(), handle, name, value);
	}

	public Query createQuery(Formula[] query, Variable[] distinguishedVariables) throws KAON2Exception {
		// A single formula is sent as it is; two or more, for example [A, B], become one
		// conjunction of A and B. An empty array also goes through conjunction, with an empty
		// list.
		Formula formula = query.length == 1 ? query[0] : KAON2Manager.factory().conjunction(Arrays.asList(query));
		TFormula tformula = (TFormula) session.getMarshaller().marshall(formula);
		TVariable[] tvariables = new TVariable[distinguishedVariables.length];
		for (int i = 0; i < tvariables.length; i++)
			tvariables[i] = new TVariable(distinguishedVariables[i].getVariableName());
		return new RemoteQuery(session, this, tformula, null, tvariables, null, null, null);
	}

	/** @return the classification of the OWL classes the server made */
	public SubsumptionHierarchy getSubsumptionHierarchy() throws KAON2Exception {
		return new OWLSubsumptionHierarchy(session.getMarshaller(), session.getSource().getSubsumptionHierarchy(session.getSession(), handle));
	}

	public void dispose() {
		// The source call declares no checked exception, which lets this method keep the
		// throws-free signature of Reasoner.dispose.
		session.getSource().disposeReasoner(session.getSession(), handle);
	}
}
